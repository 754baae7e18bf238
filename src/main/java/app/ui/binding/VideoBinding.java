/*
 * Abstract binding for the video layout. It holds two icons, a thumbnail image and a web-based
 * video view, and offers static helpers that inflate the layout into a new binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.components.video.WebBasedVideoView;

import app.res.ids.LayoutIds;

public abstract class VideoBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView primaryIcon;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final AppCompatImageView secondaryIcon;

    @NonNull
    public final WebBasedVideoView videoView;

    protected VideoBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView primaryIcon, ImageView thumbnail, AppCompatImageView secondaryIcon, WebBasedVideoView videoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryIcon = primaryIcon;
        this.thumbnail = thumbnail;
        this.secondaryIcon = secondaryIcon;
        this.videoView = videoView;
    }

    /**
     * Passes the default binding component registered with DataBindingUtil.
     */
    public static VideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }


    public static VideoBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view to a
        // hierarchy; the result is cast to this type.
        return (VideoBinding)inflateInternal(inflater, LayoutIds.video, null, false, component);
    }
}
