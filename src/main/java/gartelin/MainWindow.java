/*
 * Swing window that reads a Poseray geometry include, lists its objects and materials, and writes
 * the POV-Ray include files, a main scene file and a shell or DOS batch script that bakes one
 * lightmap per object. loadPoserayGeom fills the shared arrays objects, materials, image_maps,
 * poseray_maps and poseray_maps_declares and enables the option controls. writeFiles then reads
 * those arrays together with the controls, so it must run only after a load has succeeded. Options
 * persist in two properties files: a per-user file in the home directory and a per-scene file next
 * to the geometry. A small please-wait frame is shown around the slow loading and writing steps.
 */
package gartelin;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * All work runs in button handlers on the Swing event thread, and the scene fields below hold
 * useful data only once loadPoserayGeom has accepted a file.
 */
public class MainWindow extends javax.swing.JFrame {
    
    //program attributes
    private File    poserayFile;
    /**
     * Geometry file name up to the first "_POV_geom", e.g. "room" for room_POV_geom.inc; every
     * generated file and the scene config are named from it, in the geometry file's folder.
     */
    private String  poserayPrefix;    
    /**
     * Starting folder for the geometry chooser: the home directory, then last.directory from the
     * recent config if that folder exists, then the folder of the previously loaded geometry.
     */
    private String  currDir;
    //data from original Poseray geometry
    private String[] objects;
    /**
     * Parallel to objects: entry i holds the material of the i-th object line, and image_maps[i]
     * its lightmap file name; unused slots stay null and the writing loops skip them by testing
     * objects[i].
     */
    private String[] materials;
    private String[] image_maps;
    /**
     * Pigment statements found after the marker line of the _POV_mat.inc file, in file order;
     * writeFiles pairs entry j with object j, so the pigments must come in the same order as the
     * objects.
     */
    private String[] poseray_maps;
    /**
     * Whole "#declare p_map" lines found before the marker line, copied verbatim into the
     * regenerated _POV_mat.inc.
     */
    private String[] poseray_maps_declares;
    
    //please wait window
    private javax.swing.JFrame wframe;


    //gui elements  
    private javax.swing.JButton jButton_poserayGeom;
    private javax.swing.JButton jButton_povrayExec;
    private javax.swing.JButton jButton_prepareBaking;
    private javax.swing.JButton jButton_saveConfig;
    private javax.swing.JCheckBox jCheckBox_aa;
    private javax.swing.JCheckBox jCheckBox_displayRendering;
    /**
     * Item 0 is BASH and item 1 DOS, as set in initComponents; writeFiles chooses the script kind
     * by index while both config files store the item text.
     */
    private javax.swing.JComboBox jComboBox_batchType;
    /**
     * Holds this scene's material names plus a final entry that excludes nothing; the selected
     * text is compared with materials[i] to leave that object out of the generated lists.
     */
    private javax.swing.JComboBox jComboBox_excludedMaterial;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTextField_aa;
    private javax.swing.JTextField jTextField_lightmapsFolder;
    private javax.swing.JTextField jTextField_lightmapsSize;
    private javax.swing.JTextField jTextField_poserayGeom;
    private javax.swing.JTextField jTextField_povrayExec;

    
    /**
     * Creates new form MainWindow
     */
    public MainWindow() {
        // Must come first, because the config loading below writes into the text fields and combo
        // boxes that initComponents creates.
        initComponents();
        
        //default directory for browsing
        currDir = System.getProperty("user.home");
            
        //re-load configuration from last config (if exists) into our GUI
        try {
            // Values loaded here are overridden later by the scene config once a geometry file is
            // loaded.
            loadRecentlyUsedConfig();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.INFO, "Application configuration not found, using defaults...", ex);
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.INFO, "Cannot read application configuration, using defaults...", ex);
        }
        
        //create the please-wait window
        wframe = new javax.swing.JFrame("Please wait....");
        JPanel contentPane = new JPanel();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JLabel("             Please wait...           "), BorderLayout.NORTH);
        wframe.setContentPane(contentPane);
        // pack sizes the frame to its label; it is positioned relative to the main window each
        // time it is shown.
        wframe.pack();
    }
    
    /** Loads the GUI options from the application-wide recently used config
     * \throws FileNotFoundException
     * \throws IOException
     */
    private void loadRecentlyUsedConfig() throws FileNotFoundException, IOException{
        // Reads .gartelin.properties in the home directory; any IOException from opening or
        // reading it is caught below, so the fields keep the defaults set by initComponents.
        Properties appConfig = new Properties();
        
        try(FileInputStream in = new FileInputStream(System.getProperty("user.home")+"/.gartelin.properties")){
            appConfig.load(in);
        
            //load stored application properties
            String lastDir = appConfig.getProperty("last.directory");
            
            // The stored folder is used only if it still exists; otherwise currDir stays the home
            // directory.
            if(new File(lastDir).exists())
                currDir = lastDir;   
            
            // A key missing from the file gives null, and setText(null) on a text field just
            // clears it.
            jTextField_lightmapsFolder.setText(appConfig.getProperty("lightmaps.folder"));
            jTextField_lightmapsSize.setText(appConfig.getProperty("lightmaps.size"));
            
            // The stored value is the item text, e.g. "BASH (.sh)", which is matched against the
            // combo items.
            jComboBox_batchType.setSelectedItem(appConfig.getProperty("batch.type"));
            
            jTextField_povrayExec.setText(appConfig.getProperty("povray.exec"));
        } catch(IOException e){
            //doesn't matter what exception happens, we will end here using default values
        }
    }  
    
    /** Loads the GUI options from the last-used scene 
     * \throws FileNotFoundException
     * \throws IOException
     */
    public void loadSceneConfig() throws FileNotFoundException, IOException{
        // The scene config sits next to the geometry as <prefix>.properties, e.g. room.properties,
        // so poserayFile and poserayPrefix must already be set.
        Properties bakingConfig = new Properties();
        
        try(FileInputStream in = new FileInputStream(poserayFile.getParent() + "/" + poserayPrefix + ".properties")){
            // Called after the combo has been filled with this scene's materials, so a stored
            // excluded material can be selected by its name.
            bakingConfig.load(in);
        
            //only the properties that configure the baking of this scene
            jComboBox_excludedMaterial.setSelectedItem(bakingConfig.getProperty("excluded.material"));
            jTextField_lightmapsFolder.setText(bakingConfig.getProperty("lightmaps.folder"));
            jTextField_lightmapsSize.setText(bakingConfig.getProperty("lightmaps.size"));

            // Boolean.parseBoolean returns false for null or any text other than "true", so a
            // missing key leaves the box unchecked.
            jCheckBox_aa.setSelected(Boolean.parseBoolean(bakingConfig.getProperty("lightmaps.aa")));
            jTextField_aa.setText(bakingConfig.getProperty("aa.amount"));
            
            // Stored per scene too, so a scene's batch type overrides the one from the recent
            // config.
            jComboBox_batchType.setSelectedItem(bakingConfig.getProperty("batch.type"));
            
            jCheckBox_displayRendering.setSelected(Boolean.parseBoolean(bakingConfig.getProperty("display.rendering")));
            
            jTextField_povrayExec.setText(bakingConfig.getProperty("povray.exec"));
        } catch(IOException e){
            //doesn't matter what exception happens, we will end here keeping the current values, which can come from recently used config
        }
    }
    
    /** Saves the GUI options into the application-wide recently used config
     */
    public void saveRecentlyUsedConfig(){
        // Needs poserayFile to be set; in this class it is called only from paths that follow a
        // successful geometry load.
        Properties appConfig = new Properties();
        
        //config options among different executions (so they don't need to be specified again)
        appConfig.setProperty("last.directory", poserayFile.getParent());
        appConfig.setProperty("lightmaps.folder", jTextField_lightmapsFolder.getText());
        appConfig.setProperty("lightmaps.size", jTextField_lightmapsSize.getText());
        // Stores the item text rather than the index, and both loaders hand it back to
        // setSelectedItem.
        appConfig.setProperty("batch.type", jComboBox_batchType.getSelectedItem().toString());
        appConfig.setProperty("povray.exec", jTextField_povrayExec.getText());

        try(FileOutputStream out = new FileOutputStream(System.getProperty("user.home")+"/.gartelin.properties")){
            // A null comment still leaves the timestamp line that Properties.store writes at the
            // top.
            appConfig.store(out, null);
        } catch(IOException e){
        
        }
    }    
    
    /** Saves the GUI options into the scene config file
     */    
    public void saveSceneConfig(){
        // Writes every baking option into <prefix>.properties, then calls saveRecentlyUsedConfig
        // so the shared subset also becomes the default for the next scene.
        Properties bakingConfig = new Properties();
        
        // Stored as the item text, including the no-exclusion entry when that one is chosen.
        bakingConfig.setProperty("excluded.material", jComboBox_excludedMaterial.getSelectedItem().toString());
        bakingConfig.setProperty("lightmaps.folder", jTextField_lightmapsFolder.getText());
        bakingConfig.setProperty("lightmaps.size", jTextField_lightmapsSize.getText());
        bakingConfig.setProperty("lightmaps.aa", Boolean.toString(jCheckBox_aa.isSelected()));
        bakingConfig.setProperty("aa.amount", jTextField_aa.getText());
        bakingConfig.setProperty("batch.type", jComboBox_batchType.getSelectedItem().toString());
        bakingConfig.setProperty("display.rendering", Boolean.toString(jCheckBox_displayRendering.isSelected()));
        bakingConfig.setProperty("povray.exec", jTextField_povrayExec.getText());

        try(FileOutputStream out = new FileOutputStream(poserayFile.getParent() + "/" + poserayPrefix + ".properties")){
            bakingConfig.store(out, null);
        } catch(IOException e){
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot save scene config", e);
        }
        
        //and also save the config in our general app settings file
        saveRecentlyUsedConfig();
    }
    
    public void setPovrayExec(){
        // The chosen path replaces the field text and cancelling leaves it unchanged; writeFiles
        // wraps this text in quotes when writing the batch script.
        JFileChooser fc = new JFileChooser();
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            jTextField_povrayExec.setText(fc.getSelectedFile().toString());
        }
    }
    
    /**
     * Load the materials and names from the original Poseray include file
     * \throws java.io.FileNotFoundException
     * \throws java.io.IOException
     */
    public void loadPoserayGeom() throws FileNotFoundException, IOException{
        //start browsing in the folder of the previously loaded file
        if(poserayFile != null) //can be null if is the first file being loaded
            currDir = poserayFile.getParent();
        
        // Starts in currDir, which the lines above set to the last geometry's folder on every load
        // after the first.
        final JFileChooser fc = new JFileChooser(currDir);
        // Only files ending in .inc are listed, though the chooser still accepts typed names.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("POV-Ray include", "inc");
        fc.setFileFilter(filter);
        int returnVal = fc.showOpenDialog(this);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) { 
            // Every generated file name is built from the part before "_POV_geom", so a name
            // without it is refused before the loaded scene is cleared.
            if(!fc.getSelectedFile().getName().contains("_POV_geom")){
                JOptionPane.showMessageDialog(this, "The file name must end with \"_POV_geom.inc\": are you sure this is a Poseray geometry file?");
                return;
            }
            
            // Fresh 256-slot arrays drop all data of a previously loaded scene; slots beyond the
            // number of parsed object lines stay null.
            objects = new String[256];
            materials = new String[256];
            image_maps = new String[256];
            poseray_maps = new String[256];
            poseray_maps_declares = new String[256];
        
            //clear the combo box
            jComboBox_excludedMaterial.removeAllItems();
            // Each material is later inserted at its own index i, pushing this entry down, so it
            // ends up last. E.g. with two materials: [Do not...] becomes [m0, Do not...], then
            // [m0, m1, Do not...].
            jComboBox_excludedMaterial.insertItemAt("Do not exclude any material", 0);
            jComboBox_excludedMaterial.setSelectedIndex(0);
        
            // Shown before the reader opens so it stays visible while the files are parsed.
            wframe.setLocationRelativeTo(this);
            wframe.setVisible(true);
            poserayFile = fc.getSelectedFile();
            
            //the file specified from Poseray is the geometry file, and we don't need that, so adjust the name:
            poserayPrefix = poserayFile.getName();            
            // E.g. "room_POV_geom.inc" becomes "room"; the name check above ensures indexOf finds
            // the text, so it never returns -1 here.
            poserayPrefix = poserayPrefix.substring(0, poserayPrefix.indexOf("_POV_geom")); //strip the _POV_geom.inc
            
            // First pass over the geometry file; i counts the object lines found and indexes all
            // five arrays.
            FileReader fr = new FileReader(poserayFile); 
            BufferedReader br = new BufferedReader(fr);    
            String SDLline;
            int i=0;
            
            while ((SDLline = br.readLine()) != null) {
                // Any line containing "object" is taken as one object statement: the name runs
                // from after the line's first '{' up to "material{", and the material from after
                // "material{" (9 characters) up to "} hollow". E.g. "object{Wall_
                // material{Wall_mat} hollow}" gives object "Wall_ " with its trailing space,
                // material "Wall_mat" and lightmap "Wall_mat.exr".
                if(SDLline.contains("object")){
                    objects[i]=SDLline.substring(SDLline.indexOf("{")+1, SDLline.indexOf("material{"));
                    materials[i]=SDLline.substring(SDLline.indexOf("material{")+9, SDLline.indexOf("} hollow"));
                    // The lightmap name is the material name plus ".exr"; writeFiles prefixes it
                    // with the lightmaps subfolder when one is set.
                    image_maps[i] = materials[i]+".exr"; //\todo users should be able to set the lightmap format
                    
                    jComboBox_excludedMaterial.insertItemAt(materials[i], i); //saves the materials into the combo box
                    
                    i++;
                }
            }
            br.close();

            // save the number of objects found
            int numObjects=i;
            
            // With zero object lines the else branch only hides the wait frame and shows a
            // message; the arrays have already been cleared by then.
            if(numObjects>0){ //open a second read for the _POV_mat.inc file exported from Poseray, if it exists
                // The material include is optional; without it poseray_maps and
                // poseray_maps_declares stay all null, so writeFiles clones no declares and gives
                // every object pigment{White}.
                if(new File(poserayFile.getParent() + "/" + poserayPrefix + "_POV_mat.inc").exists()){
                    fr = new FileReader(poserayFile.getParent() + "/" + poserayPrefix + "_POV_mat.inc");
                    br = new BufferedReader(fr);
                    
                    Boolean found=false;
                    
                    i=0;
                    // First pass: collect every "#declare p_map" line until the line containing
                    // "Material definitions" has been read. That marker line is used up here, so
                    // the pigment pass starts on the next line; without a marker this loop reads
                    // to the end and the pigment pass finds nothing.
                    while ((found==false) &&((SDLline = br.readLine()) != null)) {
                        if(SDLline.contains("#declare p_map")){
                            poseray_maps_declares[i]=SDLline;
                            i++;
                        }
                        
                        if(SDLline.contains("Material definitions")){
                            found = true;   // found the special line that indicates that all the maps are loaded into memory
                        }
                    }
                    
                    i=0;
                    // Second pass: each later line containing "pigment" yields one entry, with
                    // "uv_mapping " removed and everything before "pigment" dropped. E.g. the line
                    // "// pigment{p_map1}" that writeFiles leaves after the marker gives back
                    // "pigment{p_map1}".
                    while ((SDLline = br.readLine()) != null) {                        
                        if(SDLline.contains("pigment")){
                            String pigment_line = SDLline.replaceAll("uv_mapping ", "");
                            
                            poseray_maps[i]=pigment_line.substring(pigment_line.indexOf("pigment"));
                            i++;
                        }
                    }
                    br.close();
                }
                
                jTextField_poserayGeom.setText(poserayFile.getPath()); //visually show that you loaded the file correctly

                // Enables the labels and option controls that initComponents created disabled.
                jLabel2.setEnabled(true);
                jLabel3.setEnabled(true);
                jLabel4.setEnabled(true);
                jLabel5.setEnabled(true);
                jLabel6.setEnabled(true);


                jComboBox_excludedMaterial.setEnabled(true);
                jTextField_lightmapsFolder.setEnabled(true);
                jTextField_lightmapsSize.setEnabled(true);
                jCheckBox_aa.setEnabled(true);
                jTextField_aa.setEnabled(true);
                jComboBox_batchType.setEnabled(true);
                jCheckBox_displayRendering.setEnabled(true);
                jButton_povrayExec.setEnabled(true);
                jTextField_povrayExec.setEnabled(true);
                
                jButton_saveConfig.setEnabled(true);
                jButton_prepareBaking.setEnabled(true);
               
                
                // Scene values override the ones the recent config set at startup; the recent
                // config is then rewritten with this scene's folder as last.directory.
                loadSceneConfig(); //load options from the scene config file, if it exists
                
                
                //save scene config into our (generic) application properties file too
                saveRecentlyUsedConfig();
                
                // Hidden before the message dialog, which blocks until the user dismisses it.
                wframe.setVisible(false);
                //present the information to the user
                JOptionPane.showMessageDialog(this, (numObjects + " materials/objects found. Now configure the options and push \"Prepare Baking\""));
            } else{
                wframe.setVisible(false);
                JOptionPane.showMessageDialog(this, "No materials/objects found! ...are you sure this is a Poseray geometry file?");
            }
        }    
    }
    
    /**
     * @brief writes all the generated scene files and the batch script
     */
    public void writeFiles(){
        // Materials equal to this name are left out of the camera cases, both material blocks, the
        // seam-repair cases and the batch commands.
        String excludedMat = jComboBox_excludedMaterial.getSelectedItem().toString();
        BufferedWriter out;
        String lightmapsFolder="";
        int i, j;
        
        //check if the lightmaps subdirectory exists
        if(!jTextField_lightmapsFolder.getText().isEmpty()){
            // The folder is relative to the geometry folder; the user is asked before mkdir, which
            // creates only the last path element.
            if (!new File(poserayFile.getParent() + "/" + jTextField_lightmapsFolder.getText()).exists()){
                int res = JOptionPane.showConfirmDialog(null, "The folder \"" + jTextField_lightmapsFolder.getText() + "\" does not exists: do you want to create it now?", "Lightmaps subfolder creation", JOptionPane.OK_CANCEL_OPTION);
                
                if (res == JOptionPane.OK_OPTION) {
                    //try to create the lightmaps folder
                    boolean success = (new File(poserayFile.getParent() + "/" + jTextField_lightmapsFolder.getText())).mkdir();
                    if (!success) {
                        JOptionPane.showMessageDialog(this, "Lightmaps folder \"" + jTextField_lightmapsFolder.getText() + "\" cannot be created, sorry.");
                    }
                }
            }
            
            // The prefix is applied whether or not the folder now exists, e.g. "lightmaps" becomes
            // "lightmaps/" in every image path; an empty field leaves lightmapsFolder empty so
            // maps go beside the scene files.
            lightmapsFolder = jTextField_lightmapsFolder.getText() + "/";
        }
        
        //show the please-wait window during the rather slow writing of files
        wframe.setLocationRelativeTo(this);
        // Shown before the first file is opened; every path out of this method below hides it
        // again.
        wframe.setVisible(true);
        
        /* **********************
         * camera-baking include
         * **********************/
        
        try {
            // Overwritten on every run. The mesh camera picks one mesh per clock value, so each
            // batch command renders a single object's lightmap by passing +K.
            out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_baking_cameras.inc"));
            out.write("/*"); out.write("\n");
            out.write("   POV-Ray lightmapping helper - Sam Sample, 2011"); out.write("\n");
            out.write("   --"); out.write("\n");
            out.write("   File generated by gartelin.jar"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("   This is a mesh camera with a switch case to select the appropiate mesh,"); out.write("\n");
            out.write("   based on the clock value. This way we can bake them all automatically"); out.write("\n");
            out.write("   by using a batch that calls POV-Ray changing the clock value, but also"); out.write("\n");
            out.write("   individually by using the +K switch on the commandline."); out.write("\n");
            out.write("*/");  out.write("\n");
            out.write("");  out.write("\n");
            out.write("camera{");  out.write("\n");
            out.write(" mesh_camera{1 3");  out.write("\n");
            out.write(" #switch (clock)");  out.write("\n");
    
            // Case numbers are the array index plus one, the same number the batch passes with +K,
            // and excluded entries leave gaps. E.g. three objects with the second excluded give
            // cases 1 and 3.
            for(i=0; i<objects.length; i++){
                if(objects[i]!=null && !materials[i].equals(excludedMat)){
                    out.write("  #case (" + (i+1) + ")");  out.write("\n");
                    out.write("   mesh{" + objects[i] + " material{" + materials[i] + "}}"); out.write("\n");
                    out.write("   #break");  out.write("\n");
                }
            }

            out.write(" #end");  out.write("\n");
            out.write(" }");  out.write("\n");
            out.write(" location <0,0,.01>");  out.write("\n");
            out.write(" direction <0,0,-1>");  out.write("\n");
            out.write("}");  out.write("\n");
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create custom baking-cameras include", ex);
        }
        
        
        /* ***************************
         * materials-declares include
         * ***************************/
        
        try {
            // This overwrites the same _POV_mat.inc that loadPoserayGeom parsed. The original map
            // declares and pigments are written back into it, so a later load reads them again.
            out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_POV_mat.inc"));
            out.write("/*"); out.write("\n");
            out.write("   POV-Ray lightmapping helper - Sam Sample, 2011"); out.write("\n");
            out.write("   --"); out.write("\n");
            out.write("   File generated by gartelin.jar"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("   This file declares the materials depending on the baking step."); out.write("\n");
            out.write("   For the tests and baking renders, it uses just plain white pigments."); out.write("\n");
            out.write("   For the baked rendering it uses the lightmaps to modulate the"); out.write("\n");
            out.write("   pigments: a macro provides a way to customize the baked texture."); out.write("\n");
            out.write("*/");  out.write("\n");
            out.write("");  out.write("\n");
            // colors.inc defines White, which is used below for objects that have no original
            // pigment.
            out.write("#include \"colors.inc\"");  out.write("\n");
            out.write(""); out.write("\n");
            
            //first clone the original declares
            if(poseray_maps_declares[0]!=null){
                // Declares are copied only when the first slot is filled; the loop then writes
                // every non-null slot in order.
                out.write("// Maps definitions cloned from original " + poserayPrefix + "_POV_mat.inc"); out.write("\n");
                for(i=0; i<poseray_maps_declares.length; i++){
                    if(poseray_maps_declares[i]!=null){
                        out.write(poseray_maps_declares[i]); out.write("\n");
                    }
                }
            }
            out.write(""); out.write("\n");
            
            if(jComboBox_excludedMaterial.getSelectedItem()!="Do not exclude any material"){
                out.write("// material excluded from baking"); out.write("\n");
                // The excluded material is declared plain white outside the use_baking switch, so
                // it has a definition in every step even though no lightmap is made for it.
                out.write("#declare " + excludedMat + "=material{texture{pigment{rgb 1}}}"); out.write("\n");
                out.write(""); out.write("\n");
            }
            
            // Per the meanings written into the control include, use_baking 0 (test) and 1 (bake)
            // select the plain white set and 2 selects the lightmapped set.
            out.write("#if (use_baking<2)"); out.write("\n");
            // This comment has no newline of its own; the blank-line writes that follow end it.
            out.write("// plain white for tests and lightmap baking (\"baking materials\")"); 
            //write all materials for the tests/baking
            for(j=0; j<objects.length; j++){
                if(objects[j]!=null && !materials[j].equals(excludedMat)){
                    out.write(""); out.write("\n");
                    out.write(""); out.write("\n");
                    out.write("#declare " + materials[j] + "=material{texture{pigment{rgb 1}}}"); out.write("\n");
                }
            }

            out.write(""); out.write("\n");
            out.write(""); out.write("\n");
            out.write(""); out.write("\n");
            out.write("#else"); out.write("\n");
            out.write("// full textures for lightmap loading (\"baked materials\")"); 
            //write all materials for the baking
            for(j=0; j<objects.length; j++){
                if(objects[j]!=null && !materials[j].equals(excludedMat)){
                    out.write(""); out.write("\n");
                    out.write(""); out.write("\n");
                    // One pigment per object named p_lightmap<j>, whose j is its case number minus
                    // one, e.g. p_lightmap0 for case 1; it reads the EXR that the batch writes for
                    // that object.
                    out.write("#declare p_lightmap" + j + "=pigment{image_map{exr \"" + lightmapsFolder + image_maps[j] + "\" interpolate 2}}"); out.write("\n");
                    out.write("#declare " + materials[j] + "=material{"); out.write("\n");
                    // baked_texture is not declared in any generated file; it is expected from
                    // baked_tools.inc, which the control include pulls in, and gets the lightmap,
                    // a modulating pigment, a finish and a normal.
                    out.write(" baked_texture("); out.write("\n");
                    out.write("  p_lightmap" + j + ","); out.write("\n");
                    // Pairs object j with pigment j from the material include; objects past the
                    // last pigment found fall back to White.
                    if(poseray_maps[j]!=null){
                        out.write("  " + poseray_maps[j] + ","); //this map is optionally loaded to modulate the lightmap
                    } else{
                        out.write("  pigment{White},"); //the user don't have to load a modulating texture, pure white is a valid option (defaults to this)
                    }
                    // Ends the pigment line, which was written without its own newline.
                    out.write(""); out.write("\n");
                    out.write("  finish{},"); out.write("\n");
                    out.write("  normal{bumps 0}"); out.write("\n");
                    out.write(" )"); out.write("\n"); 
                    out.write("}"); out.write("\n");
                }
            }
                    
            out.write(""); out.write("\n");
            out.write(""); out.write("\n");
            out.write(""); out.write("\n");
            out.write("#end"); out.write("\n");
            // The marker line and the original pigments, in object order, are what
            // loadPoserayGeom reads after the cloned declares.
            out.write("// Material definitions: original pigments, read back on the next load"); out.write("\n");
            // The leading "//" makes POV-Ray skip these lines, while loadPoserayGeom's second pass
            // still finds "pigment" in them.
            for(j=0; j<poseray_maps.length; j++){
                if(poseray_maps[j]!=null){
                    out.write("// " + poseray_maps[j]); out.write("\n");
                }
            }
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create custom materials file", ex);
        }
        
        
        /* **************
         * main pov file
         * **************/
        
        try {
            // Overwritten on every run; only the geometry include and the per-scene includes named
            // below are referenced.
            out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + ".pov"));
            out.write("/*"); out.write("\n");
            out.write("   POV-Ray lightmapping helper - Sam Sample, 2011"); out.write("\n");
            out.write("   --"); out.write("\n");
            out.write("   File generated by gartelin.jar"); out.write("\n");
            out.write(""); out.write("\n");
                out.write("   This file is the main pov file to pass to POV-Ray for rendering,"); out.write("\n");
                out.write("   but you don\"t need to edit anything here..."); out.write("\n");
            out.write("*/");  out.write("\n");
            out.write(""); out.write("\n");
            out.write("#version 3.7;"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("// baking control: holds the switches that control the baking process"); out.write("\n");
            // Included first so that use_baking is defined before any of the #if tests below.
            out.write("#include \"" + poserayPrefix + "_baking_control.inc\""); out.write("\n");
            out.write(""); out.write("\n");
            out.write("// geometry exported with PoseRay"); out.write("\n");
            out.write("#include \"" + poserayPrefix + "_POV_geom.inc\""); out.write("\n");
            // Refers to the identifier prefix plus "_", e.g. object{room_} for prefix "room",
            // which the geometry include must declare.
            out.write("object{" + poserayPrefix + "_}"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("// lights include: you should provide the contents for this file"); out.write("\n");
            // In step 2 no lights are included; the control include's default finish then switches
            // to emission 1 and diffuse 0.
            out.write("#if (use_baking<2)"); out.write("\n");
            out.write("  #include \"" + poserayPrefix + "_lights.inc\""); out.write("\n");
            out.write("#end"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("// camera: selects the baking camera if we are on the baking step,"); out.write("\n"); 
            out.write("// or use the user-provided one for tests and baked-renders"); out.write("\n");
            // Only the bake step (use_baking=1) uses the generated mesh camera; tests and baked
            // renders use the user's camera include.
            out.write("#if (use_baking=1)"); out.write("\n");
            out.write("  #include \"" + poserayPrefix + "_baking_cameras.inc\"  // generated automatically by prepare-baking.jar"); out.write("\n");
            out.write("#else"); out.write("\n");
            out.write("  #include \"" + poserayPrefix + "_camera.inc\"  // test camera: you should provide the contents for this file"); out.write("\n");
            out.write("#end"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("// additional objects of your scene wich are not being baked, should go to this file"); out.write("\n");
            out.write("#include \"" + poserayPrefix + "_unbaked.inc\""); out.write("\n");
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create main pov file", ex);
        }
        
        //Note: we don't need to write this one every time !
        /* **********************
         * baking control switch
         * **********************/
        
        if(!(new File(poserayFile.getParent() + "/" + poserayPrefix + "_baking_control.inc")).exists()){
            // Written only when missing, so user edits to it, such as setting use_baking to 2,
            // survive later runs.
            try {
                out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_baking_control.inc"));
                out.write("/*"); out.write("\n");
                out.write("   POV-Ray lightmapping helper - Sam Sample, 2011"); out.write("\n");
                out.write("   --"); out.write("\n");
                out.write("   File generated by gartelin.jar"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("   This file holds all the control switches which need editing"); out.write("\n");
                out.write("   depending on the baking step."); out.write("\n");
                out.write("*/");  out.write("\n");
                out.write(""); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("// baking control"); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                // #ifndef lets the "Declare=use_baking=1" passed by the batch command line win
                // over the default of 0.
                out.write("#ifndef(use_baking)"); out.write("\n");
                out.write("  #declare use_baking=0; // 1=bake lightmaps, 2=load lightmaps back as textures, 0=don't bake, just test"); out.write("\n");
                out.write("#end"); out.write("\n");
                out.write("#declare lightmap_exposure=1.0; // exposure control for the lightmaps"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("// custom scene control: add here your scene switches for lights or camera if you like"); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("// global settings"); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("global_settings {"); out.write("\n");
                out.write(" assumed_gamma 1.0"); out.write("\n");
                out.write(" max_trace_level 7"); out.write("\n");
                out.write(" #if (use_baking<2)"); out.write("\n");
                // Radiosity is set up only for the test and bake steps; the baked step shows the
                // stored lighting through emission.
                out.write(" #include \"rad_def.inc\""); out.write("\n");
                out.write("  radiosity{"); out.write("\n");
                out.write("    Rad_Settings(Radiosity_Normal, off, off)"); out.write("\n");
                out.write("  }"); out.write("\n");
                out.write(" #end"); out.write("\n");
                out.write("}"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("// default finish for all textures:"); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("#if (use_baking<2)"); out.write("\n");
                // Test and bake steps light surfaces diffusely; the baked step turns diffuse off
                // and shows textures by emission alone.
                out.write("#default{texture{finish{ambient 0 emission 0 diffuse 1}}}"); out.write("\n");
                out.write("#else"); out.write("\n");
                out.write("#default{texture{finish{ambient 0 emission 1 diffuse 0}}}"); out.write("\n");
                out.write("#end"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("// macros to create baked textures using lightmaps"); out.write("\n");
                out.write("// ==========================================================="); out.write("\n");
                out.write("#include \"baked_tools.inc\""); out.write("\n");        
                out.close();
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "cannot create baking control file", ex);
            }
        }
        
        /* *****************
         * remove seams pov
         * *****************/
        
        try {
            // Overwritten on every run. The second batch command for each object renders it with
            // the same +K and output name, so it reads that object's fresh lightmap and writes the
            // seam-repaired image over it.
            out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_repair_seams.pov"));
            out.write("/*"); out.write("\n");
            out.write("   POV-Ray lightmapping helper - Sam Sample, 2011"); out.write("\n");
            out.write("   --"); out.write("\n");
            out.write("   File generated by gartelin.jar"); out.write("\n");
            out.write(""); out.write("\n");
            out.write("   Fixes the problem with visible seams on lightmaps by averaging some"); out.write("\n");
            out.write("   copies around. Only works if there is some space between UV charts."); out.write("\n");
            out.write("*/");  out.write("\n");
            out.write(""); out.write("\n");
            out.write("#version 3.7;"); out.write("\n");
            out.write(""); out.write("\n");
            // Each shifted copy moves by this fraction of the unit square the image map covers,
            // e.g. 0.0025 × 256 = 0.64 pixel on a 256-pixel lightmap.
            out.write("#declare bake_padding=.0025;"); out.write("\n");
            out.write("#declare t_base_image="); out.write("\n");
            out.write("texture{"); out.write("\n");
            out.write(" pigment{"); out.write("\n");
            out.write(" #switch (clock)"); out.write("\n");
            
            // Same case numbers and exclusions as the camera include, so +K selects the same
            // object's lightmap here.
            for(j=0; j<objects.length; j++){
                if(objects[j]!=null && !materials[j].equals(excludedMat)){
                    out.write("  #case (" + (j+1) + ")"); out.write("\n");
                    out.write("   image_map{exr \"" + lightmapsFolder + image_maps[j] + "\" interpolate 2}"); out.write("\n");
                    out.write("   #break"); out.write("\n");
                }
            }
            
            out.write(" #end"); out.write("\n");
            out.write(" }"); out.write("\n");
            out.write(" finish{emission 1 diffuse 0 ambient 0}"); out.write("\n");
            out.write("}"); out.write("\n");
            // Five layers follow: the base image shifted by bake_padding along +x, -x, +y and -y,
            // plus the unshifted base.
            out.write("#declare t_output_image="); out.write("\n");
            out.write("texture{t_base_image translate bake_padding*x}"); out.write("\n");
            out.write("texture{t_base_image translate -bake_padding*x}"); out.write("\n");
            out.write("texture{t_base_image translate bake_padding*y}"); out.write("\n");
            out.write("texture{t_base_image translate -bake_padding*y}"); out.write("\n");
            out.write("texture{t_base_image}"); out.write("\n");
            out.write("#include \"screen.inc\""); out.write("\n");
            out.write("object{Screen_Plane(texture{t_output_image},1,<0,0,0>,<1,1,0>)}"); out.write("\n");
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create baking cameras include", ex);
        }
        
        
        /* *********
         * bat file
         * *********/
        
        String antialias="";
        // Set below from the batch type index.
        String batchExt, batchComment, povrayExe;
        
        if(jCheckBox_aa.isSelected()){
            // E.g. "0.3" gives " +a0.3"; when unchecked the commands carry no antialias switch.
            antialias=" +a" + jTextField_aa.getText();
        }
        
        // Index 0 is the BASH item: .sh, "#" comments and the bare quoted executable; the DOS item
        // gets .bat, REM and /EXIT /NR after the quoted path.
        if(jComboBox_batchType.getSelectedIndex()==0){
            batchExt="sh";
            batchComment="#";
            povrayExe="\"" + jTextField_povrayExec.getText() + "\"";
        } else{
            batchExt="bat";
            batchComment="REM";
            povrayExe="\"" + jTextField_povrayExec.getText() + "\" /EXIT /NR";
        }
        
        int lightmapSize;
        try{
            // Parsed only after the scene files above have been written; a non-number hides the
            // wait frame and returns, which also skips the batch script, the templates below and
            // the recent-config save.
            lightmapSize = Integer.parseInt(jTextField_lightmapsSize.getText());
        } catch(NumberFormatException e){
            wframe.setVisible(false);
            JOptionPane.showMessageDialog(this, "Lightmaps size must be a whole number of pixels, e.g. 256: the batch script was not written.");
            return;
        }
        // The switch is passed unchanged to both commands per object.
        String displaySwitch = "-d"; //don't display while rendering
        if(jCheckBox_displayRendering.isSelected()){
            displaySwitch = "+d"; // display while rendering!
        }
        
        try {
            out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_bake_all." + batchExt));
            // Only the shell script gets the interpreter line.
            if(batchExt.equals("sh")){
                out.write("#!/bin/bash"); out.write("\n");
                out.write(""); out.write("\n");
            }
            out.write(batchComment + " POV-Ray lightmapping helper - Sam Sample, 2011"); out.write("\n");
            out.write(batchComment + " --"); out.write("\n");
            out.write(batchComment + " File generated by gartelin.jar"); out.write("\n");
            out.write(""); out.write("\n");
            
            // Writes two commands for each kept object, in object order, under a comment line
            // naming it.
            for(j=0; j<objects.length; j++){
                if(objects[j]!=null && !materials[j].equals(excludedMat)){
                    out.write(batchComment + " " + objects[j]); out.write("\n");
                    // Bake command: renders <prefix>.pov with use_baking declared as 1 at a square
                    // size, e.g. "+w256 +h256", picks the object's camera case with +K<j+1> and
                    // writes the EXR to its lightmap path.
                    out.write(povrayExe + " +I" + poserayPrefix + ".pov +w" + lightmapSize + " +h" + lightmapSize + antialias + " +UA +K" + (j+1) + " +O" + lightmapsFolder + image_maps[j] + " +FE " + displaySwitch + " -p Declare=use_baking=1");  out.write("\n"); //\todo should set output format not always to EXR?
                    // Seam command for the same object; it must follow the bake command because it
                    // reads the file that command wrote and overwrites it.
                    out.write(povrayExe + " +I" + poserayPrefix + "_repair_seams +w" + lightmapSize + " +h" + lightmapSize + antialias + " +UA +K" + (j+1) + " +O" + lightmapsFolder + image_maps[j] + " +FE " + displaySwitch + " -p");  out.write("\n"); //\todo should set output format not always to EXR?
                    out.write("");  out.write("\n");
                }
            }
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create baking batch script", ex);
        }
        
        /* ******************
         * user defined camera
         * ******************/
        
        //Note: we don't need to write this one if it exists
        if(!(new File(poserayFile.getParent() + "/" + poserayPrefix + "_camera.inc")).exists()){
            // Written only when missing so user content survives; the main pov file includes it
            // whenever use_baking is not 1.
            try {
                out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_camera.inc"));
                out.write("// File generated by gartelin.jar"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// put here your custom camera for this scene"); out.write("\n");
                out.close();
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create user-defined camera template", ex);
            }
        }
        
        /* ******************
         * user defined lights
         * ******************/
        
        //Note: we don't need to write this one if it exists
        if(!new File(poserayFile.getParent() + "/" + poserayPrefix + "_lights.inc").exists()){
            // Written only when missing; the main pov file includes it for use_baking 0 and 1.
            try {
                out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_lights.inc"));
                out.write("// File generated by gartelin.jar"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// put here your custom lighting for this scene"); out.write("\n");
                out.close();
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create user-defined lights template", ex);
            }
        }
        
        /* ******************
         * user defined unbaked objects
         * ******************/
        
        //Note: we don't need to write this one if it exists
        if(!new File(poserayFile.getParent() + "/" + poserayPrefix + "_unbaked.inc").exists()){
            // Written only when missing; the main pov file includes it in every step.
            try {
                out = new BufferedWriter(new FileWriter(poserayFile.getParent() + "/" + poserayPrefix + "_unbaked.inc"));
                out.write("// File generated by gartelin.jar"); out.write("\n");
                out.write(""); out.write("\n");
                out.write("// put here any objects that shouldn't be baked but which must participate on the scene"); out.write("\n");
                out.close();
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot create user-defined unbaked-objects template", ex);
            }
        }
        
        //save scene config into our (generic) application properties file
        saveRecentlyUsedConfig();
        
        // Hidden before the final dialog, which blocks until dismissed.
        wframe.setVisible(false);
        
        //inform the user
        JOptionPane.showMessageDialog(this, "Baking preparation finished: now you can exit and run the batch script generated.");
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every control; the option controls start disabled and loadPoserayGeom enables
        // them after a file loads.
        jLabel1 = new javax.swing.JLabel();
        jButton_prepareBaking = new javax.swing.JButton();
        jTextField_poserayGeom = new javax.swing.JTextField();
        jButton_poserayGeom = new javax.swing.JButton();
        jButton_saveConfig = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jComboBox_excludedMaterial = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jTextField_lightmapsFolder = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jTextField_lightmapsSize = new javax.swing.JTextField();
        jCheckBox_aa = new javax.swing.JCheckBox();
        jTextField_aa = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jComboBox_batchType = new javax.swing.JComboBox<>();
        jCheckBox_displayRendering = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        jTextField_povrayExec = new javax.swing.JTextField();
        jButton_povrayExec = new javax.swing.JButton();

        // Closing the main window ends the program, including the hidden please-wait frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jLabel1.setText("Poseray geometry file:");

        jButton_prepareBaking.setFont(new java.awt.Font("DejaVu Sans", 1, 16)); // NOI18N
        jButton_prepareBaking.setText("Prepare Baking");
        jButton_prepareBaking.setToolTipText("Push to generate all the include files and the batch script that will assist in baking the POV-Ray scene");
        jButton_prepareBaking.setEnabled(false);
        jButton_prepareBaking.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_prepareBakingActionPerformed(evt);
            }
        });

        jTextField_poserayGeom.setToolTipText("Select the geometry include file exported from Poseray...");

        jButton_poserayGeom.setText("Browse");
        jButton_poserayGeom.setToolTipText("Select the geometry include file exported from Poseray...");
        jButton_poserayGeom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_poserayGeomActionPerformed(evt);
            }
        });

        jButton_saveConfig.setText("Save scene config.");
        jButton_saveConfig.setToolTipText("Saves the above options into a .conf file with the same name as the scene");
        jButton_saveConfig.setEnabled(false);
        jButton_saveConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_saveConfigActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Baking options:"));

        jLabel2.setText("Excluded material:");
        jLabel2.setEnabled(false);

        jComboBox_excludedMaterial.setToolTipText("Select a material to exclude from baking");
        jComboBox_excludedMaterial.setEnabled(false);

        jLabel3.setText("Lightmaps subfolder:");
        jLabel3.setEnabled(false);

        // Default subfolder, replaced by either config file when it has a value.
        jTextField_lightmapsFolder.setText("lightmaps");
        jTextField_lightmapsFolder.setToolTipText("Optionally, specify a subdirectory to store lightmaps");
        jTextField_lightmapsFolder.setEnabled(false);

        jLabel4.setText("Lightmaps size:");
        jLabel4.setEnabled(false);

        // Default size in pixels; writeFiles parses this text as an integer and uses it for both
        // width and height.
        jTextField_lightmapsSize.setText("256");
        jTextField_lightmapsSize.setToolTipText("Default resolution for all lightmaps");
        jTextField_lightmapsSize.setEnabled(false);

        jCheckBox_aa.setText("AA:");
        jCheckBox_aa.setToolTipText("Check to force antialiasing when baking lightmaps");
        jCheckBox_aa.setEnabled(false);

        // The amount text is passed unchanged after "+a" when the AA box is checked.
        jTextField_aa.setText("0.3");
        jTextField_aa.setToolTipText("Amount of antialising to use if enabled");
        jTextField_aa.setEnabled(false);

        jLabel5.setText("Type of batch script:");
        jLabel5.setEnabled(false);

        // The item order matters: writeFiles treats index 0 as BASH and any other index as DOS.
        jComboBox_batchType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "BASH (.sh)", "DOS (.bat)" }));
        jComboBox_batchType.setToolTipText("Select the type of batch script to generate for the baking process, depending on your OS");
        jComboBox_batchType.setEnabled(false);

        jCheckBox_displayRendering.setText("Display images while rendering");
        jCheckBox_displayRendering.setToolTipText("Check to force displaying of lightmaps while rendering them");
        jCheckBox_displayRendering.setEnabled(false);

        jLabel6.setText("POV-Ray executable:");
        jLabel6.setEnabled(false);

        // The default name relies on the executable being found by name when the script runs; the
        // Browse button replaces it with a full path.
        jTextField_povrayExec.setText("povray");
        jTextField_povrayExec.setToolTipText("Browse to find the povray executable on your system (the path needs to be known to create a working batch script)");
        jTextField_povrayExec.setEnabled(false);

        jButton_povrayExec.setText("Browse");
        jButton_povrayExec.setToolTipText("Browse to find the povray executable on your system (the path needs to be known to create a working batch script)");
        jButton_povrayExec.setEnabled(false);
        jButton_povrayExec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton_povrayExecActionPerformed(evt);
            }
        });

        // Panel layout: labels in a left column, with size, AA and batch options sharing rows with
        // the other fields.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2)
                            .addComponent(jLabel5))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jComboBox_batchType, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jCheckBox_displayRendering))
                            .addComponent(jComboBox_excludedMaterial, 0, 493, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jTextField_lightmapsFolder, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel4)
                                .addGap(18, 18, 18)
                                .addComponent(jTextField_lightmapsSize, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jCheckBox_aa)
                                .addGap(18, 18, 18)
                                .addComponent(jTextField_aa, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addGap(18, 18, 18)
                        .addComponent(jTextField_povrayExec, javax.swing.GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton_povrayExec)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBox_excludedMaterial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField_lightmapsFolder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jTextField_lightmapsSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBox_aa)
                    .addComponent(jTextField_aa, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jComboBox_batchType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBox_displayRendering))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jTextField_povrayExec, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton_povrayExec))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Window layout: geometry row on top, options panel in the middle, both action buttons at
        // the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField_poserayGeom, javax.swing.GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton_poserayGeom))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(300, 300, 300)
                        .addComponent(jButton_saveConfig, javax.swing.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton_prepareBaking, javax.swing.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField_poserayGeom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton_poserayGeom))
                .addGap(18, 18, 18)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_prepareBaking, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton_saveConfig, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Sizes the window to the preferred sizes given by both layouts.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton_poserayGeomActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_poserayGeomActionPerformed
        try {
            // Read errors are only logged here; the user sees no dialog for them.
            loadPoserayGeom();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot find Poseray geometry file", ex);
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, "Cannot read Poseray geometry file", ex);
        }
    }//GEN-LAST:event_jButton_poserayGeomActionPerformed

    private void jButton_prepareBakingActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_prepareBakingActionPerformed
        // Writes all scene files and the batch script from the current arrays and control values.
        writeFiles();
    }//GEN-LAST:event_jButton_prepareBakingActionPerformed

    private void jButton_povrayExecActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_povrayExecActionPerformed
        // Opens a file chooser for the POV-Ray executable.
        setPovrayExec();
    }//GEN-LAST:event_jButton_povrayExecActionPerformed

    private void jButton_saveConfigActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton_saveConfigActionPerformed
        // Writes the scene config and then the recent config.
        saveSceneConfig();
    }//GEN-LAST:event_jButton_saveConfigActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the window on the Swing event thread, where all later handlers also
        // run.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainWindow().setVisible(true);
            }
        });
    }

}
