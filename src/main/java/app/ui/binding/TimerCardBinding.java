/*
 * Abstract data binding for a timer card with a title, an icon, a TimerProgress and a badge image,
 * exposed as public final fields. Subclasses implement setViewModel to take a BaseComponent and
 * bind these views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

import com.lanrilor.visionux.ui.components.timer.TimerProgress;

public abstract class TimerCardBinding extends ViewDataBinding {
    public final AppCompatImageView badge;

    public final AppCompatImageView icon;

    public final TimerProgress timer;

    public final TextView title;

    public abstract void setViewModel(BaseComponent baseComponent);

    protected TimerCardBinding(Object bindingComponent, View root, int localFieldCount, TextView title, AppCompatImageView icon, TimerProgress timer, AppCompatImageView badge) {
        super(bindingComponent, root, localFieldCount);
        this.title = title;
        this.icon = icon;
        this.timer = timer;
        this.badge = badge;
    }
}
