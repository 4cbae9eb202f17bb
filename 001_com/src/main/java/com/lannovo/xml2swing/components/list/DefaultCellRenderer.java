/*
 * Renders one cell value onto a single reused Swing component, using EL expressions for text,
 * tooltip, foreground, background, icon and bold, plus an optional BeanShell section that runs
 * last. init(Core) must run before any rendering, because getCellRendererComponent reads core on
 * every call. A subclass places the component in the protected field before each render. Each
 * render publishes the cell value as #{value} for the expressions, resets font, text, icon and
 * alignment, and then applies the configured overrides. Any exception is caught, shown as error
 * text in a JLabel and logged, so painting goes on.
 */
package com.lannovo.xml2swing.components.list;

import com.lannovo.xml2java.core.BshSection;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2java.interfaces.Var;
import com.lannovo.xml2swing.components.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.el.ValueExpression;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;

public class DefaultCellRenderer implements Var, Serializable {
	private static final Logger logger = Logger.getLogger(DefaultCellRenderer.class);

	/**
	 * Fallback for Date values when neither a text expression nor a Format is set: day,
	 * abbreviated month name and four-digit year. The field is static, so every renderer shares
	 * one instance.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
	private static final long serialVersionUID = 8647995065770019494L;

	protected Component component;

	/**
	 * Each *Expr string is compiled into its matching *EL field on the first render and then
	 * cached. An expression set after that first compile is not picked up, because the EL field is
	 * no longer null.
	 */
	private String foregroundExpr;
	private ValueExpression foregroundEL;
	private String backgroundExpr;
	private ValueExpression backgroundEL;
	private String iconExpr;
	private ValueExpression iconEL;
	private String boldExpr;
	private ValueExpression boldEL;
	private String textExpr;
	private ValueExpression textEL;
	private String toolTipExpr;
	private ValueExpression toolTipEL;
	/**
	 * Passed as the "row" argument to the BeanShell section on each render.
	 */
	protected Object rowData;
	private BshSection bshSection;
	protected Core core;
	private Format format;
	private String name;
	// negative means no explicit alignment was configured
	private int horizontalAlignment = -1;
	/**
	 * A fixed icon here takes priority over the icon expression.
	 */
	private Icon icon;
	/**
	 * A fixed background takes priority over the background expression and is applied even to
	 * selected cells.
	 */
	private Color background;
	/**
	 * Read by DefaultListRenderer; when false, the delegate paints cells as unselected.
	 */
	protected boolean selectable = true;

	public void setComponent(Component component) {
		this.component = component;
	}

	public void setForegroundExpr(String expr) {
		this.foregroundExpr = expr;
	}

	public void setBackgroundExpr(String expr) {
		this.backgroundExpr = expr;
	}

	public void setIconExpr(String expr) {
		this.iconExpr = expr;
	}

	public String getBoldExpr() {
		return boldExpr;
	}

	public void setBoldExpr(String boldExpr) {
		this.boldExpr = boldExpr;
	}

	public void setTextExpr(String expr) {
		this.textExpr = expr;
	}

	public Object getRowData() {
		return rowData;
	}

	public void setRowData(Object rowData) {
		this.rowData = rowData;
	}

	/**
	 * Stores the core that every later expression lookup uses, and prepares the BeanShell section
	 * if one is set.
	 */
	public void init(Core core) throws XException {
		this.core = core;

		if (bshSection != null) {
			bshSection.setCore(core);
			// The order of these names must match the argument array built in
			// getCellRendererComponent: row, value, component, selected.
			bshSection.setParamNames(new String[] { "row", "value", "renderer", "selected" });
			bshSection.setVoidResult(true);
			bshSection.init();
		}
		// A Format that carries its own core is attached as a child of this core.
		if (format != null && format instanceof CoreContainer) {
			core.addChild(((CoreContainer) format).getCore());
		}
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public BshSection getBshSection() {
		return bshSection;
	}

	public void setBshSection(BshSection bshSection) {
		this.bshSection = bshSection;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the same component object on every call, restyled for this value.
	 */
	public Component getCellRendererComponent(Object value, boolean isSelected) {
		try {
			// Expressions are compiled here rather than in the setters because core exists only
			// after init.
			if (foregroundExpr != null && foregroundEL == null) {
				foregroundEL = core.getElEvaluator().createValueExpression(foregroundExpr, Color.class);
			}
			if (backgroundExpr != null && backgroundEL == null) {
				backgroundEL = core.getElEvaluator().createValueExpression(backgroundExpr, Color.class);
			}
			if (iconExpr != null && iconEL == null) {
				iconEL = core.getElEvaluator().createValueExpression(iconExpr, Object.class);
			}
			if (boldExpr != null && boldEL == null) {
				boldEL = core.getElEvaluator().createValueExpression(boldExpr, Boolean.class);
			}
			if (textExpr != null && textEL == null) {
				textEL = core.getElEvaluator().createValueExpression(textExpr, String.class);
			}
			if (toolTipExpr != null && toolTipEL == null) {
				toolTipEL = core.getElEvaluator().createValueExpression(toolTipExpr, String.class);
			}

			// Storing the value under #{value} makes it readable by every expression evaluated
			// below. When no expression is configured this step is skipped.
			if (foregroundEL != null || backgroundEL != null || iconEL != null || textEL != null || boldEL != null || toolTipEL != null) {
				core.getElEvaluator().createValueExpression("#{value}", Object.class).setValue(core.getElEvaluator().getContext(), value);
			}

			// The component is shared by all cells, so the plain font is restored first; otherwise
			// a bold cell would leave the next one bold.
			component.setFont(component.getFont().deriveFont(Font.PLAIN));
			if (component instanceof JLabel) {
				// For a null value the label shows a single space and its tooltip is cleared, and
				// no text or tooltip expression is evaluated.
				if (value == null) {
					((JLabel) component).setText(" ");
					((JLabel) component).setToolTipText(null);
				} else {
					// Text is chosen in this order: the text expression, then the Format, then the
					// shared date pattern for Date values, then toString().
					if (textEL != null) {
						((JLabel) component).setText((String) textEL.getValue(core.getElEvaluator().getContext()));
					} else if (format != null) {
						((JLabel) component).setText(format.format(value));
					} else if (value instanceof Date) {
						((JLabel) component).setText(dateFormat.format(value));
					} else {
						((JLabel) component).setText(value.toString());
					}
					if (toolTipEL != null) {
						((JLabel) component).setToolTipText((String) toolTipEL.getValue(core.getElEvaluator().getContext()));
					}
				}

				((JLabel) component).setIcon(null);
				((JLabel) component).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
				// LEFT is set on every render and then replaced when an alignment is configured,
				// e.g. SwingConstants.RIGHT (4).
				if (horizontalAlignment >= 0) {
					((JLabel) component).setHorizontalAlignment(horizontalAlignment);
				}
			}
			// On selected cells the foreground expression is skipped, so the delegate's selection
			// colour stays; a null result leaves the colour unchanged.
			if (foregroundEL != null && !isSelected) {
				Color foreground = (Color) foregroundEL.getValue(core.getElEvaluator().getContext());
				if (foreground != null) {
					component.setForeground(foreground);
				}
			}
			// The fixed background wins over everything else. The expression is used only for
			// unselected cells, and a null result leaves the colour unchanged.
			if (background != null) {
				component.setBackground(background);
			} else if (backgroundEL != null && !isSelected) {
				Color background = (Color) backgroundEL.getValue(core.getElEvaluator().getContext());
				if (background != null) {
					component.setBackground(background);
				}
			}
			// An Icon result is used as it is, and a String is looked up through IconFactory. Any
			// other result leaves the icon cleared above.
			if (component instanceof JLabel && icon != null) {
				((JLabel) component).setIcon(icon);
			} else if (component instanceof JLabel && iconEL != null) {
				Object icon = iconEL.getValue(core.getElEvaluator().getContext());
				if (icon instanceof Icon) {
					((JLabel) component).setIcon((Icon) icon);
				} else if (icon instanceof String) {
					((JLabel) component).setIcon(IconFactory.get(icon));
				}
			}
			if (boldEL != null) {
				// A null result cannot be unboxed; the exception goes to the catch below and the
				// cell shows error text.
				Boolean bold = (Boolean) boldEL.getValue(core.getElEvaluator().getContext());
				component.setFont(component.getFont().deriveFont(bold.booleanValue() ? Font.BOLD : Font.PLAIN));
			}
			// The section runs last, so it can override any styling applied above; "now" is reset
			// to the current time on each render.
			if (bshSection != null) {
				core.getInterpreter().set("now", new Date());
				bshSection.execute(new Object[] { rowData, value, component, isSelected });
			}
		} catch (Exception e) {
			// Only labels can show the error text; other component types are left as they are, and
			// the exception is still logged.
			if (component instanceof JLabel) {
				((JLabel) component).setText("<error " + e + ">");
			}
			logger.warn("Error en ListRenderer:", e);
		}

		return component;
	}

	/**
	 * The size setters write straight to whatever component is set at the time rather than storing
	 * the size.
	 */
	public void setPreferredSize(Dimension size) {
		component.setPreferredSize(size);
	}

	public void setSize(Dimension size) {
		component.setSize(size);
	}

	public void setMinimumSize(Dimension size) {
		component.setMinimumSize(size);
	}

	public void setMaximumSize(Dimension size) {
		component.setMaximumSize(size);
	}

	/**
	 * Ignored when the component is not a JComponent.
	 */
	public void setBorder(Border border) {
		if (component instanceof JComponent) {
			((JComponent) component).setBorder(border);
		}
	}

	public void setHorizontalAlignment(int alignment) {
		this.horizontalAlignment = alignment;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setToolTipExpr(String toolTipExpr) {
		this.toolTipExpr = toolTipExpr;
	}
}
