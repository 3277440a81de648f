package com.ixleria.server.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.cwf.model.Product;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

/**
 * Message boxes and the current product of the web console.
 */
public class WebUtil {

    private static Logger logger = Logger.getLogger(WebUtil.class);

    /**
     * Shows a message without waiting for it to be read, so that it can be shown while a page is created.
     */
    public static void showAlertBoxWithOutIcon(String msgKey, String titleKey) {
        Clients.alert(ELFunctions.getLabel(msgKey), ELFunctions.getLabel(titleKey), null);
    }

    /**
     * Shows an error without waiting for it to be read, so that it can be shown while a page is created.
     */
    public static void showErrorBox(String key) {
        Clients.alert(ELFunctions.getLabel(key), ELFunctions.getLabel("Labels.error"), "ERROR");
    }

    /**
     * Asks a question and waits for the answer, which needs ZK's event thread.
     *
     * @return true if the user answered yes.
     */
    public static boolean showQuestionboxWithYesNo(String msgKey, String titleKey, boolean showIcon) {
        int answer = Messagebox.show(ELFunctions.getLabel(msgKey), ELFunctions.getLabel(titleKey),
                Messagebox.YES | Messagebox.NO, showIcon ? Messagebox.QUESTION : Messagebox.NONE);
        return answer == Messagebox.YES;
    }

    /**
     * @return The product the web console serves, read from the JSON servlet-context attribute "Product", or null.
     */
    public static Product getCurrentProduct() {
        String productJson = (String) Executions.getCurrent().getDesktop().getWebApp().getAttribute("Product");
        if (productJson == null) {
            return null;
        }
        try {
            return new ObjectMapper().readValue(productJson, Product.class);
        } catch (IOException e) {
            logger.error("Unable to read the current product.", e);
            return null;
        }
    }
}
