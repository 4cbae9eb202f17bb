package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.interfaces.WindowOpener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Componente que nos permite definir un grupo de <i>Desktop</i>s que pueden ser
 * controlados mediante una serie <i>tabs</i> en la parte inferior del componente.
 *
 */
public class TabbedDesktop extends JTabbedPane implements SwingComponent, WindowOpener {

	private static final long serialVersionUID = 4349783149574715442L;

	/** Lista de las pestañas */
	private List<Desktop> tabs;
	/** La factoría de escritorios, que puede ser instanciada desde el XML para definir cómo se comportan los tabs */
	private DesktopFactory desktopFactory;
	/** El contenedor para poder manejar las forwards */
	private SwingContainer container = new SwingContainer(this);

    /**
     * Constructor por defecto, no necesita parámetros
     */
    public TabbedDesktop() {
        super();
        // Tabs are shown at the bottom. The list starts empty, and the default DesktopFactory
        // builds every tab that is later created by name.
        this.tabs = new ArrayList<Desktop>();
        this.desktopFactory = new DesktopFactory();
        this.setTabPlacement(JTabbedPane.BOTTOM);
    }

    /**
     * Abre un frame en el Desktop localizado en la pestaña <i>tabName</i>
     *
     * @param tabName El nombre de la pestaña
     * @param openingOptions Las opciones de apertura
     * @throws XException
     */
    public void open(String tabName, OpeningOptions openingOptions) throws XException {
        // getTab creates and adds the tab when no tab has this name, so an unknown name opens a
        // new tab instead of failing. The tab is selected before the frame opens in it.
        Desktop selectedtab = getTab(tabName);
        this.setSelectedComponent(selectedtab);

        selectedtab.open(openingOptions);
    }

    /**
     * Abre un frame deducible de las opciones de apertura
     */
    @Override
    public void open(OpeningOptions openingOptions) throws XException {
    	Desktop selectedtab = null;

    	// Targets are tried in this order: an explicit tab name, then a Desktop parent, then this
    	// pane as parent (meaning the selected tab), then the Desktop of the nearest InternalFrame
    	// around the parent.
    	if (openingOptions.getTabName() != null) {
	        open(openingOptions.getTabName(), openingOptions);
	        return;
    	} else if (openingOptions.getParent() instanceof Desktop) {
	        selectedtab = (Desktop) openingOptions.getParent();
    	} else if (openingOptions.getParent() instanceof TabbedDesktop) {
	        selectedtab = getActiveTab();	        
    	} else if (openingOptions.getParent() != null) {
    		// This is null when the parent is not inside any InternalFrame, and the selected tab
    		// is used below instead.
    		InternalFrame frame = getParentOfComponent(openingOptions.getParent());
    		if (frame != null)
    			selectedtab = frame.getDesktop();
    	}
    	
    	// This is also reached when no parent is given. The fallback assumes some tab is selected.
    	if (selectedtab == null)
    		selectedtab = getActiveTab();
    	
        this.setSelectedComponent(selectedtab);
        selectedtab.open(openingOptions);
    }

    /**
     * Abre un frame en el Desktop localizado en la pestaña <i>tabName</i>
     *
     * @param tabName El nombre de la pestaña
     * @param frameCode El frame a abrir
     * @param resource El recurso del frame a abrir
     * @param param Parámetro para el frame
     * @throws XException
     */
    public void open(String tabName, String frameCode, Object resource, Object param) throws XException {
        // This overload always opens the frame with semiModal set to false.
        Desktop selectedtab = getTab(tabName);
        this.setSelectedComponent(selectedtab);

        selectedtab.open(frameCode, resource, param, false);
    }

    /**
     * Abre un frame en el Desktop localizado en la pestaña <i>tabName</i>
     *
     * @param tabName El nombre de la pestaña
     * @param frameCode El frame a abrir
     * @param resource El recurso del frame a abrir
     * @throws XException
     */
    public void open(String tabName, String frameCode, Object resource) throws XException {
        open(tabName, frameCode, resource, null);
    }

    /**
     * Abre un frame en el Desktop que contiene al componente indicado
     *
     * @param component El componente desde el que se abre
     * @param frameCode El frame a abrir
     * @param resource El recurso del frame a abrir
     * @param param Parámetro para el frame
     * @param semiModal Si debe ser semimodal
     * @throws XException
     */
    public void open(Component component, String frameCode, Object resource, Object param, boolean semiModal) throws XException {
    	Desktop selectedtab = null;
    	
    	// A Desktop, else the Desktop of the InternalFrame around the component, else, as in
    	// open(OpeningOptions), the selected tab.
    	if (component instanceof Desktop) {
    		selectedtab = (Desktop) component;
    	} else {
    		InternalFrame frame = getParentOfComponent(component);
    		selectedtab = frame != null ? frame.getDesktop() : getActiveTab();
    	}
    	
        this.setSelectedComponent(selectedtab);
        selectedtab.open(component, frameCode, resource, param, semiModal);
    }

    /**
     * Abre un frame en el Desktop que contiene al componente indicado
     *
     * @param component El componente desde el que se abre
     * @param frameCode El frame a abrir
     * @param resource El recurso del frame a abrir
     * @param param Parámetro para el frame
     * @throws XException
     */
    public void open(Component component, String frameCode, Object resource, Object param) throws XException {
        open(component, frameCode, resource, param, false);
    }

    /**
     * Abre un frame en el Desktop que contiene al componente indicado
     *
     * @param component El componente desde el que se abre
     * @param frameCode El frame a abrir
     * @param resource El recurso del frame a abrir
     * @throws XException
     */
    public void open(Component component, String frameCode, Object resource) throws XException {
        open(component, frameCode, resource, null);
    }

    /**
     * Se nos informa de que se ha abierto en algún frame
     *
     * @param tab Donde se ha abierto
     */
    public void frameOpened(Desktop tab) {
        // indexOfTab adds the tab to the pane first if it is missing. Title example: tab "Main"
        // holding 2 frames is titled "Main (2)".
        int index = this.indexOfTab(tab);

        this.setTitleAt(index, tab.getName() + " ("+ tab.getAllFrames().length+")");
    }

    /**
     * Se nos informa de que se ha cerrado un frame en el Desktop
     *
     * @param tab
     */
    public void frameClosed(Desktop tab) {
        //Actualizamos el número de ventanas o quitamos la pestaña si ya no quedan

        int index = this.indexOfTab(tab);
        // Closing the last frame removes the tab and destroys its core, so a later open under the
        // same name builds a fresh Desktop.
        if (tab.getAllFrames().length > 0) {
            this.setTitleAt(index, tab.getName() + " ("+ tab.getAllFrames().length+")");
        } else {
            removeTab(tab);
        }
    }

    /**
     * Recupera el Desktop de la pestaña con nombre <i>tabName</i>
     *
     * @param tabName El nombre de la pestaña buscada
     * @return La pestaña buscada
     */
    public Desktop getTab(String tabName) throws XException {
        Desktop result = null;
        // Linear search where the first name match wins. tabName must not be null.
        for(Desktop tab: tabs) {
            if (tabName.equals(tab.getName())) {
                result = tab;
                break;
            }
        }
        // The owner and name are set before addTab because addTab titles the tab with getName().
        if (result == null) {
            result = desktopFactory.createObject();
            result.setTabbedDesktop(this);
            result.setName(tabName);
            addTab(result);
        }
        return result;
    }

    /**
     * Devuelve la pestaña activa
     *
     * @return La pestaña activa del TabbedFrame
     */
    public Desktop getActiveTab() {
        return (Desktop) this.getSelectedComponent();
    }

    /**
     * Añade una pestaña al componente
     *
     * @param tab La pestaña para añadir
     */
    public void addTab(Desktop tab ) {
        // The tab is registered in the list, then in the container, then in the pane. A container
        // failure is shown in a dialog and the tab is still added.
        this.tabs.add(tab);
        try {
            container.add(tab);
        } catch (Exception e) {
            DefaultThrowableHandler.showExceptionDialog(e);
        }
        addTab(tab.getName(), tab);
    }

    /**
     * Devuelve el índice para el Desktop, añadiéndolo si es preciso. Si devuelve -1 es que no ha podido encontrar o
     * añadir el <i>Desktop</i>
     *
     * @param tab El Desktop a localizar
     * @return El índice en el <i>TabbedPane</i> o -1 en caso de fallo
     */
    public int indexOfTab(Desktop tab) {
        // Side effect: an unknown Desktop is added as a new tab before its index is looked up
        // again.
        int index = super.indexOfComponent(tab);
        if (index == -1) {
            addTab(tab);
            index = super.indexOfComponent(tab);
        }
        return index;
    }

    /**
     * Elimina la pestaña del <i>Componente</i>
     *
     * @param tab El Desktop contenido en la pestaña
     */
    public void removeTab(Desktop tab) {
        // The removed Desktop keeps a destroyed core. getTab builds a new one for the same name.
        tabs.remove(tab);
        remove(tab);
        tab.getCore().destroy();
    }

    /**
     * The walk starts at the component itself, so an InternalFrame returns itself. It returns null
     * when no ancestor is an InternalFrame.
     */
    private static InternalFrame getParentOfComponent(Component component) {
    	Component parent = component;
    	while (parent != null && !(parent instanceof InternalFrame)) {
    		parent = parent.getParent();
    	}
    	if (parent == null)
    		return null;
    	return (InternalFrame) parent;
    }
    /**
     * Devuelve la DesktopFactory
     *
     * @return La factoría de escritorios
     */
    public DesktopFactory getDesktopFactory() {
        return desktopFactory;
    }

    /**
     * Cambia la factoría de escritorios
     *
     * @param desktopFactory La nueva factoría de escritorios
     */
    public void setDesktopFactory(DesktopFactory desktopFactory) {
        this.desktopFactory = desktopFactory;
    }

	/**
	 * These SwingComponent methods delegate to the SwingContainer built over this pane.
	 */
	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		container.setScope(scope);		
	}

	@Override
	public Core getCore() {
		return container.getCore();
	}

	@Override
	public void add(Object component) throws Exception {
		container.add(component);
	}

	@Override
	public Component getSwingComponent() {
		return this;
	}
}
