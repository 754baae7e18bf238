/*
 * Declares the binding for a dialog with title, message, hint, footer and link texts, three
 * checkboxes, and cancel and save buttons. It is driven by a ClearBrowsingDataViewModel set
 * through setPresenter, which a subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.databinding.ViewDataBinding;

import app.logs.ClearBrowsingDataViewModel;

import com.lanrilor.visionux.ui.components.Button;

public abstract class OptionsDialogBinding extends ViewDataBinding
{
    public final AppCompatCheckBox allowCheckBox;
    public final TextView footerText;
    public final TextView hintText;
    public final AppCompatCheckBox blockCheckBox;
    public final Button cancelButton;
    public final Button saveButton;
    protected ClearBrowsingDataViewModel presenter;
    public final TextView linkText;
    public final TextView messageText;
    public final AppCompatCheckBox rememberCheckBox;
    public final TextView titleText;
    
    /**
     * Views are assigned by position. The three checkboxes and the five text views share types, so
     * passing them in another order compiles but binds the wrong views.
     */
    protected OptionsDialogBinding(final Object bindingComponent, final View root_, final int localFieldCount, final Button saveButton, final AppCompatCheckBox allowCheckBox, final AppCompatCheckBox blockCheckBox, final AppCompatCheckBox rememberCheckBox, final Button cancelButton, final TextView titleText, final TextView messageText, final TextView hintText, final TextView footerText, final TextView linkText) {
        super(bindingComponent, root_, localFieldCount);
        this.saveButton = saveButton;
        this.allowCheckBox = allowCheckBox;
        this.blockCheckBox = blockCheckBox;
        this.rememberCheckBox = rememberCheckBox;
        this.cancelButton = cancelButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.hintText = hintText;
        this.footerText = footerText;
        this.linkText = linkText;
    }
    
    public abstract void setPresenter(final ClearBrowsingDataViewModel p0);
}
