/*
 * Composes the header bar and then binds it. After the standard selector wiring, it creates an
 * AnnotateDataBinder on the Hlayout and loads every annotated binding, so bound attributes get
 * their values once composition is done.
 */
package com.ixleria.server.web.basepage;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Hlayout;

public class HeaderComposer extends SelectorComposer<Hlayout> {

    private static final long serialVersionUID = 1L;

    protected static final Logger logger = LoggerFactory.getLogger(SelectorComposer.class);

    protected AnnotateDataBinder binder;

    @Override
    public void doAfterCompose(Hlayout component) throws Exception {
        super.doAfterCompose(component);
        binder = new AnnotateDataBinder(getSelf());
        binder.loadAll();
    }

}
