package com.lannovo.xml2swing.util;

import javax.swing.JOptionPane;

/**
 * Option Pane with fixed number of characters per line
 */
public class NarrowOptionPane extends JOptionPane {

  private static final long serialVersionUID = -988338982291456577L;
  /**
   * Default length of row
   */
  public static final int DEFAULT_MAX_CHARACTERS_PER_LINE = 60;

  /**
   * Length of row used by panes created without an explicit length
   */
  static int defaultMaxCharactersPerLineCount = DEFAULT_MAX_CHARACTERS_PER_LINE;

  /**
   * Current length of row
   */
  int maxCharactersPerLineCount;

  /**
   * Creates a Narrow option pane with a specified number of characters per line
   */
  public NarrowOptionPane(int maxCharactersPerLineCount) {
    super();
    this.maxCharactersPerLineCount = maxCharactersPerLineCount;
  }

  /**
   * Creates a Narrow option pane with the default number of characters per line
   */
  public NarrowOptionPane() {
    // Reads the static default when constructed; later changes to it affect only panes created
    // afterwards.
    this(defaultMaxCharactersPerLineCount);
  }

  /**
   * JOptionPane wraps string messages at this many characters, instead of its default of no
   * wrapping.
   */
  @Override
  public int getMaxCharactersPerLineCount() {
    return maxCharactersPerLineCount;
  }

  public static int getDefaultMaxCharactersPerLineCount() {
    return defaultMaxCharactersPerLineCount;
  }

  /**
   * Does not change panes that already exist.
   */
  public static void setDefaultMaxCharactersPerLineCount(int defaultMaxCharactersPerLineCount) {
    NarrowOptionPane.defaultMaxCharactersPerLineCount = defaultMaxCharactersPerLineCount;
  }

}
