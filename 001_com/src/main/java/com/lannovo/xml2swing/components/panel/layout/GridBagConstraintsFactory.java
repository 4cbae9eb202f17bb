/*
 * Builds the GridBagConstraints for one child added to a GridBagPanel from its XML attributes. The
 * attributes are evaluated through the root ComponentFactory's EL evaluator and then copied by
 * name onto a GridBagConstraintsWrapper with BeanUtils.
 */
package com.lannovo.xml2swing.components.panel.layout;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;
import com.lannovo.xml2swing.components.panel.GridBagPanel;

import java.awt.GridBagConstraints;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class GridBagConstraintsFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Map<String, Object> properties = SetELPropertiesRule.getValues(attributes, ((ComponentFactory)digester.getRoot()).getElEvaluator());
		// The type attribute only selects this factory and has no setter on the wrapper.
		properties.remove("type");
		GridBagConstraintsWrapper bean = null;
		// With alter="true" the constraints already held by the GridBagPanel on top of the
		// digester stack are edited in place and returned. Otherwise a fresh default instance is
		// used.
		if (properties.containsKey("alter") && Boolean.valueOf((String)properties.get("alter"))) {
			bean =  new GridBagConstraintsWrapper(((GridBagPanel)digester.peek()).getGridBagConstraints()); 
			properties.remove("alter");
		} else {
			bean = new GridBagConstraintsWrapper(new GridBagConstraints());
		}
		// Keys must match the wrapper's setter names, such as gridX or weightY, and BeanUtils
		// converts each value to the setter's parameter type.
		BeanUtils.populate(bean, properties);
		return bean.getConstraints();
	}
}
