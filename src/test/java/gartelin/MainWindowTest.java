/*
 * End-to-end tests that drive MainWindow through AssertJ Swing the way a user would. Each test
 * points user.home at a temporary folder, starts the program through main, and finds controls by
 * the start of their tooltip text. It then works the file chooser and option panes, and checks the
 * files written into the scene folder and the home folder. The application settings file is read
 * at start-up, so each test writes any settings before openWindow and loads a geometry before it
 * saves or generates anything.
 */
package gartelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JComboBoxFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JTextComponentFixture;
import org.assertj.swing.junit.testcase.AssertJSwingJUnitTestCase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real window as a user does: buttons, file chooser and message dialogs.
 */
public class MainWindowTest extends AssertJSwingJUnitTestCase {

    /**
     * JUnit gives each test a fresh temporary root and deletes it afterwards, so no settings or
     * generated files carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Home folder that the window reads and writes .gartelin.properties in; the tests fill and
     * check that file here.
     */
    private File home;
    /**
     * Folder that holds the geometry and materials files, and where the window writes its scene
     * properties, scene files and batch files.
     */
    private File scene;
    /**
     * Set only by openWindow; a test that uses the helpers below without calling it first fails on
     * a null fixture.
     */
    private FrameFixture window;

    /**
     * Runs before every test. A checked IOException is wrapped because this override cannot throw
     * it.
     */
    @Override
    protected void onSetUp() {
        try {
            home = tmp.newFolder("home");
            scene = tmp.newFolder("scene");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Must happen before openWindow, because the window reads its settings from user.home
        // while it starts.
        System.setProperty("user.home", home.getPath());
    }

    private void openWindow() {
        // Without a window manager, AWT can keep a stale (0,0) location for a decorated dialog
        // and the robot then clicks beside its buttons: the look and feel draws the dialogs' frames.
        JDialog.setDefaultLookAndFeelDecorated(true);
        // Starts the program with no arguments; the frame is then looked up by its class instead
        // of through a returned reference.
        MainWindow.main(new String[0]);
        window = WindowFinder.findFrame(MainWindow.class).using(robot());
    }

    /**
     * Matches components of the given type whose tooltip begins with start; components without a
     * tooltip never match. The type keeps a lookup unique where a field and a button share a
     * prefix, such as "Browse to find" and "Select the geometry".
     */
    private static <T extends JComponent> GenericTypeMatcher<T> tip(Class<T> type, String start) {
        return new GenericTypeMatcher<T>(type) {
            @Override
            protected boolean isMatching(T c) {
                return c.getToolTipText() != null && c.getToolTipText().startsWith(start);
            }
        };
    }

    private JTextComponentFixture field(String tipStart) {
        return window.textBox(tip(JTextField.class, tipStart));
    }

    private JComboBoxFixture excludedCombo() {
        return window.comboBox(tip(JComboBox.class, "Select a material"));
    }

    private JComboBoxFixture batchCombo() {
        return window.comboBox(tip(JComboBox.class, "Select the type of batch"));
    }

    /**
     * Leaves the chooser open; every caller must approve or cancel it before it looks for other
     * dialogs.
     */
    private JFileChooserFixture browseGeometry() {
        window.button(tip(JButton.class, "Select the geometry")).click();
        return window.fileChooser();
    }

    /**
     * Overwrites the file as UTF-8 and returns it, so it can be passed straight to selectFile.
     */
    private static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * Loads a properties file written by the window, so tests can check single keys without
     * depending on how the file is laid out.
     */
    private static Properties props(File file) throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    /** Writes a PoseRay export with one mesh per material, and its materials file. */
    private File room(String... mats) throws IOException {
        // For room("Wall_mat") the geometry becomes "#declare room_=union{", then
        // "object{Wall_mat_  material{Wall_mat} hollow }", then "}". Every material uses the
        // shared pigment p_map1, which later tests expect to survive a rewrite. Both file names
        // start with "room", and the scene files checked later take that name.
        StringBuilder geom = new StringBuilder("#declare room_=union{\n");
        StringBuilder mat = new StringBuilder("#declare p_map1=pigment {image_map{png \"wall.png\"} }\n//Material definitions\n");
        for (String m : mats) {
            geom.append("object{").append(m).append("_  material{").append(m).append("} hollow }\n");
            mat.append("#declare ").append(m).append("=\nmaterial{\ntexture{ pigment{uv_mapping p_map1}\n finish{ambient 0}}\n}\n");
        }
        write(new File(scene, "room_POV_mat.inc"), mat.toString());
        return write(new File(scene, "room_POV_geom.inc"), geom.append("}\n").toString());
    }

    private void loadGeometry(File geom) {
        // Any number of materials passes the pattern. The dialog is dismissed before the caller
        // goes on.
        browseGeometry().selectFile(geom).approve();
        acknowledge("\\d+ materials/objects found.*");
    }

    /** Checks the message shown and pushes its OK button. */
    private void acknowledge(String message) {
        // The message is a regular expression, so callers end it with ".*" to allow further text,
        // and characters such as dots keep their regex meaning.
        window.optionPane().requireMessage(Pattern.compile(message)).okButton().click();
    }

    @Test
    public void startRestoresRecentlyUsedSettings() throws IOException {
        // Written before the window opens, so start-up finds these values to restore.
        write(new File(home, ".gartelin.properties"), "last.directory=" + scene.getPath()
                + "\nlightmaps.folder=maps\nlightmaps.size=512\nbatch.type=DOS (.bat)\npovray.exec=/opt/pov/povray\n");
        openWindow();

        field("Optionally, specify").requireText("maps");
        field("Default resolution").requireText("512");
        batchCombo().requireSelection("DOS (.bat)");
        field("Browse to find").requireText("/opt/pov/povray");
        JFileChooserFixture chooser = browseGeometry();
        // Compared as canonical files, so two spellings of the same temporary path still count as
        // equal.
        assertEquals(scene.getCanonicalFile(), chooser.target().getCurrentDirectory().getCanonicalFile());
        chooser.cancel();
    }

    @Test
    public void loadGeometryFillsMaterialsAndEnablesOptions() throws IOException {
        openWindow();
        // A file with no objects is accepted as a geometry but leaves the exclusion list and the
        // generate button disabled.
        browseGeometry().selectFile(write(new File(scene, "empty_POV_geom.inc"), "// nothing here\n")).approve();
        acknowledge("No materials/objects found!.*");
        excludedCombo().requireDisabled();
        window.button(tip(JButton.class, "Push to generate")).requireDisabled();

        File geom = room("Wall_mat", "Floor_mat");
        browseGeometry().selectFile(geom).approve();
        acknowledge("2 materials/objects found.*");
        // Materials appear in file order, and the no-exclusion entry comes last and is selected by
        // default.
        assertArrayEquals(new String[] {"Wall_mat", "Floor_mat", "Do not exclude any material"},
                excludedCombo().requireEnabled().requireSelection("Do not exclude any material").contents());
        field("Select the geometry").requireText(geom.getPath());
        field("Optionally, specify").requireEnabled();
        window.button(tip(JButton.class, "Push to generate")).requireEnabled();
        window.button(tip(JButton.class, "Saves the above")).requireEnabled();

        // Neither a cancelled Browse nor a file without "_POV_geom" in its name clears the scene.
        browseGeometry().cancel();
        // Has the wrong name ending, so it is rejected after the dialog. Three entries remain: the
        // two materials plus the no-exclusion entry.
        browseGeometry().selectFile(write(new File(scene, "room_lights.inc"), "// lights\n")).approve();
        acknowledge("The file name must end with \"_POV_geom.inc\".*");
        assertEquals(3, excludedCombo().contents().length);
        field("Select the geometry").requireText(geom.getPath());
    }

    @Test
    public void saveSceneConfigIsRestoredOnNextLoad() throws IOException {
        openWindow();
        File geom = room("Wall_mat", "Floor_mat");
        loadGeometry(geom);
        excludedCombo().selectItem("Floor_mat");
        field("Optionally, specify").setText("maps");
        field("Default resolution").setText("128");
        window.checkBox(tip(JCheckBox.class, "Check to force antialiasing")).check();
        field("Amount of antialising").setText("0.5");
        batchCombo().selectItem("DOS (.bat)");
        // Saving splits the settings: per-scene values go to room.properties beside the geometry,
        // and the lightmaps folder and last directory go to the home settings file.
        window.button(tip(JButton.class, "Saves the above")).click();

        Properties scenePrefs = props(new File(scene, "room.properties"));
        assertEquals("Floor_mat", scenePrefs.getProperty("excluded.material"));
        assertEquals("128", scenePrefs.getProperty("lightmaps.size"));
        assertEquals("true", scenePrefs.getProperty("lightmaps.aa"));
        assertEquals("0.5", scenePrefs.getProperty("aa.amount"));
        assertEquals("DOS (.bat)", scenePrefs.getProperty("batch.type"));
        Properties appPrefs = props(new File(home, ".gartelin.properties"));
        assertEquals("maps", appPrefs.getProperty("lightmaps.folder"));
        assertEquals(scene.getPath(), appPrefs.getProperty("last.directory"));

        // Changed before the reload, so the checks below prove the saved scene values overwrite
        // what is in the fields.
        field("Optionally, specify").setText("other");
        field("Default resolution").setText("64");
        loadGeometry(geom);
        excludedCombo().requireSelection("Floor_mat");
        field("Optionally, specify").requireText("maps");
        field("Default resolution").requireText("128");
        field("Amount of antialising").requireText("0.5");
        window.checkBox(tip(JCheckBox.class, "Check to force antialiasing")).requireSelected();
        batchCombo().requireSelection("DOS (.bat)");
    }

    @Test
    public void browsePovrayExecutableShowsChosenPath() throws IOException {
        openWindow();
        loadGeometry(room("Wall_mat"));
        // The content does not matter; only the chosen path is expected to appear in the field.
        File exe = write(new File(scene, "povray"), "#!/bin/sh\n");
        window.button(tip(JButton.class, "Browse to find")).click();
        window.fileChooser().selectFile(exe).approve();
        field("Browse to find").requireText(exe.getPath());
    }

    @Test
    public void prepareBakingWritesSceneFilesAndBatch() throws IOException {
        // Written before generating, so the final check can show the existing lights file is left
        // unchanged.
        write(new File(scene, "room_lights.inc"), "light_source{<0,5,0> rgb 1}\n");
        openWindow();
        File geom = room("Wall_mat", "Floor_mat", "Roof_mat");
        loadGeometry(geom);
        excludedCombo().selectItem("Floor_mat");
        window.checkBox(tip(JCheckBox.class, "Check to force antialiasing")).check();
        window.button(tip(JButton.class, "Push to generate")).click();
        // The default "lightmaps" folder is missing, so a message about it comes first; the folder
        // is then created, as checked below.
        acknowledge(".*\"lightmaps\" does not exists.*");
        acknowledge("Baking preparation finished.*");

        assertTrue(new File(scene, "lightmaps").isDirectory());
        String cameras = read(new File(scene, "room_baking_cameras.inc"));
        // Cases are numbered by material position from 1, and the excluded Floor_mat at position 2
        // gets no case, while Roof_mat keeps 3.
        assertTrue(cameras.contains("#case (1)\n   mesh{Wall_mat_   material{Wall_mat}}"));
        assertFalse(cameras.contains("#case (2)"));
        assertTrue(cameras.contains("#case (3)\n   mesh{Roof_mat_   material{Roof_mat}}"));

        String mat = read(new File(scene, "room_POV_mat.inc"));
        assertTrue(mat.contains("#declare p_map1=pigment {image_map{png \"wall.png\"} }"));
        // The excluded material becomes a plain white material declared before the "#if
        // (use_baking<2)" block.
        int white = mat.indexOf("#declare Floor_mat=material{texture{pigment{rgb 1}}}");
        assertTrue(white >= 0 && white < mat.indexOf("#if (use_baking<2)"));
        assertTrue(mat.contains("#declare p_lightmap2=pigment{image_map{exr \"lightmaps/Roof_mat.exr\" interpolate 2}}"));
        assertTrue(mat.contains(" baked_texture(\n  p_lightmap2,\n  pigment{p_map1},\n  finish{},\n  normal{bumps 0}\n )"));
        assertFalse(mat.contains("p_lightmap1"));

        assertTrue(read(new File(scene, "room.pov")).contains("#include \"room_baking_control.inc\""));
        assertTrue(read(new File(scene, "room_repair_seams.pov")).contains("image_map{exr \"lightmaps/Roof_mat.exr\" interpolate 2}"));
        String sh = read(new File(scene, "room_bake_all.sh"));
        assertTrue(sh.startsWith("#!/bin/bash"));
        // Each baked material gets two runs with the default size 256 and +a0.3 from the
        // antialiasing box: a bake of room.pov, then the seam repair into the same EXR. +K3 is
        // Roof_mat's case number.
        assertTrue(sh.contains("\"povray\" +Iroom.pov +w256 +h256 +a0.3 +UA +K3 +Olightmaps/Roof_mat.exr +FE -d -p Declare=use_baking=1\n"
                + "\"povray\" +Iroom_repair_seams +w256 +h256 +a0.3 +UA +K3 +Olightmaps/Roof_mat.exr +FE -d -p\n"));
        // No +K2 run, because Floor_mat was excluded.
        assertFalse(sh.contains("+K2"));
        assertEquals("light_source{<0,5,0> rgb 1}\n", read(new File(scene, "room_lights.inc")));

        // Switching to DOS writes a .bat instead; the display box turns -d into +d, and the DOS
        // lines also carry /EXIT /NR.
        batchCombo().selectItem("DOS (.bat)");
        window.checkBox(tip(JCheckBox.class, "Check to force displaying")).check();
        window.button(tip(JButton.class, "Push to generate")).click();
        acknowledge("Baking preparation finished.*");
        String bat = read(new File(scene, "room_bake_all.bat"));
        assertTrue(bat.startsWith("REM POV-Ray"));
        assertTrue(bat.contains("\"povray\" /EXIT /NR +Iroom.pov +w256 +h256 +a0.3 +UA +K1 +Olightmaps/Wall_mat.exr +FE +d -p Declare=use_baking=1\n"));

        // The rewritten materials file still gives the original pigments on the next load.
        loadGeometry(geom);
        // Set on the event thread: after a message dialog, no window manager hands the focus back.
        JTextComponentFixture size = field("Default resolution");
        // A non-numeric size must be refused before any files are written.
        GuiActionRunner.execute(() -> size.target().setText("abc"));
        window.button(tip(JButton.class, "Push to generate")).click();
        acknowledge("Lightmaps size must be a whole number.*");
        // Restores a valid size, so the next run gets past validation and regenerates from the
        // reloaded materials file.
        GuiActionRunner.execute(() -> size.target().setText("256"));
        window.button(tip(JButton.class, "Push to generate")).click();
        acknowledge("Baking preparation finished.*");
        assertTrue(read(new File(scene, "room_POV_mat.inc")).contains(" baked_texture(\n  p_lightmap2,\n  pigment{p_map1},"));
    }
}
