package com.lannovo.util;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.JHelp;
import javax.swing.JFrame;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;

/**
 * Basic background logic so the application's help system will run.
 */
public class HelpAssistance {

	/**
	 * Loads the help set from the class path and adds a help viewer to the frame.
	 * @param frame
	 * @throws FileSystemException
	 * @throws HelpSetException
	 */
	public static void launchHelp(JFrame frame) throws FileSystemException, HelpSetException {
		// Resolving through the VFS manager turns the class-path resource into a URL that HelpSet
		// can load.
		FileSystemManager fsManager = VFS.getManager();
		
		ClassLoader cl = HelpAssistance.class.getClassLoader();
		// The "res:" scheme looks the file up on the class path, so a missing helpset raises
		// FileSystemException here.
		FileObject fileObjectSrc = fsManager.resolveFile("res:thermologger/help/jhelpset.hs");
		
		JHelp helpViewer = new JHelp(new HelpSet(cl, fileObjectSrc.getURL()));
			frame.getContentPane().add(helpViewer);
	}
}
