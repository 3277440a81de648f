/*
 * Builds a license-management view by composing a ZUL template into this macro component and
 * showing a LicenseDetail through an AnnotateDataBinder. The binder must be supplied with
 * setAnnotateDataBinder before setLicense, because only setLicense triggers loading and it does
 * nothing while no binder is set. The close button detaches the composed container.
 */
package com.ixleria.common.ui.components;

import com.ixleria.cwf.model.LicenseDetail;

import org.zkoss.zk.ui.HtmlMacroComponent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Vlayout;

public class ManageLicense extends HtmlMacroComponent {

	private static final long serialVersionUID = 6340582180158831309L;

	/**
	 * Registers the license detail and purchase address under the names the template binds to,
	 * then reloads the container so bound fields show them.
	 */
	private void loadComponent(){
		if(dataBinder!=null){
			dataBinder.bindBean("licenseDetails", ld);
			dataBinder.bindBean("buyNowURL", "http://www.vendor.example/buynow/shoppingcart");
			dataBinder.loadComponent(macroContainerDiv);
		}
	}

	private LicenseDetail ld = new LicenseDetail();

	
	/** Reference to the container component defined in <code>manageLicense.zul</code>. */
	@Wire
	private Vlayout macroContainerDiv;

	
	
	public ManageLicense(){
		
		setMacroURI("~./manageLicense.zul");
		// Composing here fills the wired container; width accessors depend on it.
		compose();
	}
	
	public String getWidth() {
		return macroContainerDiv.getWidth();
	}

	public void setWidth(String width) {
		macroContainerDiv.setWidth(width);
	}

    @Listen("onClick = #closeButton")
    public void onClickCloseButton() {
        // Only the container is detached; this macro component stays in place.
        macroContainerDiv.detach();
    }

	private AnnotateDataBinder dataBinder;

	public AnnotateDataBinder getAnnotateDataBinder(){
		return dataBinder;
	}
	public void setAnnotateDataBinder(AnnotateDataBinder annotateDataBinder){
		this.dataBinder = annotateDataBinder;
	}

	public LicenseDetail getLd() {
		return ld;
	}

	/**
	 * Applies the new detail to the view at once when a binder exists; otherwise nothing is shown
	 * until this is called again after a binder is set.
	 */
	public void setLicense(LicenseDetail ld){
		this.ld = ld;
		loadComponent();
	}

	
}
