package com.ixleria.server.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.cwf.model.Product;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Messagebox;

/**
 * Message boxes and the current product of the web console.
 */
public class WebUtil {

    private static Logger logger = Logger.getLogger(WebUtil.class);

    public static void showAlertBoxWithOutIcon(String msgKey, String titleKey) {
        Messagebox.show(ELFunctions.getLabel(msgKey), ELFunctions.getLabel(titleKey), Messagebox.OK, Messagebox.NONE);
    }

    public static void showErrorBox(String key) {
        Messagebox.show(ELFunctions.getLabel(key), ELFunctions.getLabel("Labels.error"), Messagebox.OK, Messagebox.ERROR);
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
