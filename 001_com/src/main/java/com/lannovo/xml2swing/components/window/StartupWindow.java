/*
 * An undecorated splash window that shows an image stretched over a panel, with a progress bar
 * beneath it, centered on the screen when it is built. Progress advances either through step(),
 * which counts finished steps and turns the count into a percentage of steps, or directly through
 * setPercentage. setString changes the bar's text only when stringsEnabled is true. Each update is
 * posted to the event dispatch thread with invokeLater, so the methods can be called from a
 * loading thread.
 */
package com.lannovo.xml2swing.components.window;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class StartupWindow extends JWindow {

	private static final long serialVersionUID = -6711107001487950119L;
	private JProgressBar progressBar;

	/**
	 * Divisor in step(); a value of 0 makes that division throw ArithmeticException.
	 */
	private int steps=1;

	private int stepCounter=0;

	private BufferedImage image;

	private boolean stringsEnabled=false;

	public StartupWindow(int steps, BufferedImage image) {
		super();
		this.image = image;
		this.steps = steps;
		getContentPane().setLayout(new BorderLayout());
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		getContentPane().add(progressBar, BorderLayout.SOUTH);
		JPanel imagePanel = new JPanel(){

			private static final long serialVersionUID = -6931408574829629883L;

			@Override
			protected void paintComponent(final Graphics g) {
				super.paintComponent(g);
				if (StartupWindow.this.image != null) {
					// The image is scaled to the panel's current size; with no image, the panel
					// paints only its background.
					g.drawImage(StartupWindow.this.image, 0, 0, this.getWidth(), this.getHeight(), this);
				}
			}

		};
		getContentPane().add(imagePanel, BorderLayout.CENTER);
		// The panel's preferred size matches the image, so pack() sizes the window to the image
		// plus the progress bar's height.
		if (image != null) {
			Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
			imagePanel.setPreferredSize(imageSize);
		}
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowSize = getSize();
		setLocation(screenSize.width/2 - windowSize.width/2, screenSize.height/2 - windowSize.height/2);
	}

	public synchronized void step(){
		stepCounter++;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Multiplying before dividing keeps integer precision. For example, with steps = 3
				// the counter values 1, 2 and 3 give 33, 66 and 100.
				progressBar.setValue(stepCounter*100/steps);
			}
		});
	}

	public synchronized void setPercentage(final int percentage){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// JProgressBar's default model clamps the value to the 0 to 100 range set in the
				// constructor.
				progressBar.setValue(percentage);
			}
		});
	}

	public synchronized void setString(final String string){
		// When disabled, the text is ignored and the bar keeps painting its percentage string.
		if (stringsEnabled)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressBar.setString(string);
				}
			});
	}

	/**
	 * @return the steps
	 */
	public int getSteps() {
		return steps;
	}



	/**
	 * @param steps the steps to set
	 */
	public void setSteps(int steps) {
		// Affects only later step() calls; stepCounter is not reset.
		this.steps = steps;
	}



	/**
	 * @return the stringsEnabled
	 */
	public boolean isStringsEnabled() {
		return stringsEnabled;
	}



	/**
	 * @param stringsEnabled the stringsEnabled to set
	 */
	public void setStringsEnabled(boolean stringsEnabled) {
		this.stringsEnabled = stringsEnabled;
	}

}
