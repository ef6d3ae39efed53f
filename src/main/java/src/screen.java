/*
 * Shows a combo box of the file-system roots and two buttons on a dark panel. Choosing a root
 * stores its index in selectedIndex. The first button asks for a drive letter, writes a diskpart
 * script and a batch file into the user's folder, and launches the batch file, which runs diskpart
 * on that script. The second button deletes both files and exits. username is set in maker() and
 * read again by exit().
 */
package src;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class screen extends JPanel {
    JButton button;
    JButton es;
    String username;
    int width = 800;
    int height = 600;
    JComboBox comb;
    String driveNames[];

    int selectedIndex;

    screen() {
        // Each root's absolute path, e.g. "D:\" on Windows, becomes a combo entry in the same
        // order as listRoots(), so the selected index also indexes driveNames.
        File[] drives = File.listRoots();
        driveNames = new String[drives.length];
        for (int i = 0; i < drives.length; i++) {
            driveNames[i] = drives[i].getAbsolutePath();
        }
        comb = new JComboBox(driveNames);
        comb.setBounds((width / 3), (height / 2) - 100, 100, 30);
        add(comb);
        comb.setBackground(Color.gray);
        comb.addActionListener(e -> {
            selected();
        });
        // Selecting after the listener is attached makes selected() run, so selectedIndex holds the last
        // root's index before any click.
        comb.setSelectedIndex(drives.length - 1);

        button = new JButton();
        es = new JButton();
        setPreferredSize(new Dimension(width, height));
        button.setBounds(width / 2, 200, 100, 50);
        es.setBounds(width / 2, 400, 100, 50);

        button.setBackground(Color.gray);
        es.setBackground(Color.gray);
        button.setText("Clean Disk");
        es.setText("cache");

        button.setFocusable(false);
        button.addActionListener(e -> {
            try {
                maker();
            } catch (IOException e1) {
                e1.printStackTrace();
                JOptionPane.showMessageDialog(null, "Failed");
            }
        });
        es.addActionListener(e -> {
            exit();
        });
        es.setFocusable(false);
        // With no layout manager, the setBounds calls above place the components absolutely.
        setLayout(null);
        setBackground(Color.darkGray);
        add(button);
        add(es);

    }

    public void selected() {
        // Stores the index into File.listRoots(); maker() selects the volume of that root.
        selectedIndex = comb.getSelectedIndex();

    }

    public void maker() throws IOException {
        username = System.getProperty("user.name");

        String f = JOptionPane.showInputDialog("Assign a Letter");
        if (f == null) {
            return;
        }

        // Both writers create or overwrite their files under C:\Users\<user.name>, and exit()
        // deletes the same two paths.
        BufferedWriter write = new BufferedWriter(new FileWriter("C:\\Users\\" + username + "\\disk.bat"));
        BufferedWriter txt = new BufferedWriter(new FileWriter("C:\\Users\\" + username + "\\disk.txt"));

        // Diskpart script: wipe the disk holding the selected volume and reformat it as one NTFS partition
        String s = "list disk\n" +
                "select volume " + driveNames[selectedIndex].charAt(0) +
                " \nclean" +
                "\ncreate partition primary" +
                "\nformat fs=ntfs quick" +
                "\nassign letter " + f +
                "\nexit";

        // charAt(0) takes the root's drive letter, e.g. 'D' from "D:\", as the volume to select;
        // the script is closed before the batch starts because diskpart reads it by path.
        txt.write(s);
        txt.close();

        // The batch changes to C:\Windows\System32 and runs DISKPART with /s, which executes the
        // script's commands in order.
        write.write(
                "@echo off \n" + "cd / \n" + "cd Windows/System32 \n" + "DISKPART /s C:\\Users\\" + username
                        + "\\disk.txt");

        write.close();
        File n = new File("C:\\Users\\" + username + "\\disk.bat");

        if (n.exists() == true) {
            ProcessBuilder ls = new ProcessBuilder("C:\\Users\\" + username + "\\disk.bat");
            // start() returns without waiting, so diskpart's outcome never reaches this method.
            ls.start();
        } else {
            JOptionPane.showMessageDialog(null, "Failed");
        }

    }

    /**
     * The paths match the written files only after maker() has set username.
     */
    void exit() {
        File n = new File("C:\\Users\\" + username + "\\disk.bat");
        File t = new File("C:\\Users\\" + username + "\\disk.txt");
        n.delete();
        t.delete();
        System.exit(0);
    }
}
