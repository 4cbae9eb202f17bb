/*
 * Shows an option pane in a non-resizable frame centered on screen; the handler uses it when no
 * parent component is set. Whether MainFrame.getInstance() returns a value chooses between
 * disposing this frame and ending the program with status -1. The choice applies both to closing
 * the window and to pressing a pane button.
 */
package com.lannovo.xml2swing.util;

import com.lannovo.xml2swing.components.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/*
 * Marco que presenta una excepción.
 */
public class DefaultThrowableHandlerFrame extends JFrame
{

    private static final long serialVersionUID = 1332591110378646813L;

    public DefaultThrowableHandlerFrame(JOptionPane pane, String title)
    {
        super();
        setTitle(title);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane, BorderLayout.CENTER);
        pack();
        setResizable(false);
        if (MainFrame.getInstance() != null){
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);            
        } else {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Centering example: a 1920-pixel-wide screen and a 400-pixel frame give x = 760.
        int x = (screenSize.width - getWidth()) / 2;
        int y = (screenSize.height - getHeight()) / 2;
        setLocation(x, y);
        // The pane's "value" property changes when the user picks an option, which closes the
        // frame.
        pane.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt)
            {
                    if (MainFrame.getInstance() != null) {
                       dispose();
                    } else {
                       System.exit(-1);
                    }
            }

        });
    }

}
