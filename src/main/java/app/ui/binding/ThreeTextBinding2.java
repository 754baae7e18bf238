/*
 * Abstract base exposing three AppCompatTextView references as final fields, assigned once in the
 * constructor from views the subclass supplies. Subclasses implement setViewModel, the entry point
 * through which a CardModel reaches them.
 */
package app.ui.binding;

import android.view.View;

import torbetra.CardModel;

public abstract class ThreeTextBinding2 extends androidx.databinding.ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatTextView firstTextView;
    public final androidx.appcompat.widget.AppCompatTextView secondTextView;
    public final androidx.appcompat.widget.AppCompatTextView thirdTextView;
    protected ThreeTextBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView firstTextView
        , androidx.appcompat.widget.AppCompatTextView secondTextView
        , androidx.appcompat.widget.AppCompatTextView thirdTextView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }
    public abstract void setViewModel(CardModel viewModel);
}
