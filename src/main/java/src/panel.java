/*
 * Starts the program with a non-resizable window that holds one screen panel; pack() sizes the
 * window from the panel's preferred size, replacing setSize.
 */
package src;

import javax.swing.JFrame;

public class panel {
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        screen sc = new screen();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(360,640);
        frame.setResizable(false);
        frame.add(sc);
        frame.pack();
        frame.setVisible(true);
    }
}
