/*
 * Holds the title and four image views of an image tiles layout, assigned once by a subclass
 * through the protected constructor. How setItem turns an ImageTilesModel into view updates is
 * left to that subclass.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

import tiles.ImageTilesModel;

public abstract class ImageTilesBaseBinding extends ViewDataBinding {
    public final AppCompatTextView titleText;
    public final ShapeableImageView imageOne;
    public final ShapeableImageView imageTwo;
    public final ShapeableImageView imageThree;
    public final ShapeableImageView imageFour;

    protected ImageTilesBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView titleText, ShapeableImageView imageOne, ShapeableImageView imageTwo, ShapeableImageView imageThree, ShapeableImageView imageFour) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
    }

    /**
     * Abstract, so each concrete binding decides what to mark dirty and when to rebind.
     */
    public abstract void setItem(ImageTilesModel item);
}
