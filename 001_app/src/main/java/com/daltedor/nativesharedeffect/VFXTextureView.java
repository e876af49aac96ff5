/*
 * Drives a native renderer through a transparent TextureView that listens to its own
 * SurfaceTexture. Each texture it receives is wrapped in a Surface and passed to NativeLib with
 * the current rotation, and any previous Surface is released afterwards. Render-thread, animation,
 * device and role calls are forwarded to the same NativeLib, with enums sent as ordinals. Rotation
 * is only stored on the Java side and reaches native code at the next setSurface.
 */
package com.daltedor.nativesharedeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VFXTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * One native bridge per view; every command and surface below goes through it.
     */
    private final NativeLib nativeLib = new NativeLib();
    /**
     * Wraps the current SurfaceTexture; null before the texture is available and after it is
     * destroyed.
     */
    private Surface surface = null;
    /**
     * Last size seen, used to ignore size-changed callbacks that report unchanged dimensions.
     */
    private int width = 0;
    private int height = 0;

    public enum DeviceType {
        PHONE,
        PAD,
        UNFOLD_PHONE
    }

    public enum RoleType {
        SENDER,
        RECEIVER,
    }

    /**
     * Sent to native code by ordinal, so ROTATION_90 arrives as 1; reordering these constants
     * changes what the renderer receives.
     */
    public enum Rotation {
        ROTATION_0,
        ROTATION_90,
        ROTATION_180,
        ROTATION_270
    }

    private Context context;
    private DeviceType deviceType = DeviceType.PHONE;
    private RoleType roleType = RoleType.SENDER;
    private Rotation rotation = Rotation.ROTATION_0;

    public VFXTextureView(Context context) {
        this(context, null);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFXTextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Registering itself as listener lets the surface lifecycle callbacks below feed the
        // native renderer; non-opaque lets content behind the view show through.
        this.setSurfaceTextureListener(this);
        this.setOpaque(false);
    }

    private NativeLib getNative()
    {
        return nativeLib;
    }

    public void cancelAnimation() {
        Log.d("VFX:VFXTextureView", "Animation Cancel");
        nativeLib.cancelAnimation();
    }

    public void stopRenderThread() {
        Log.d("VFX:VFXTextureView", "Exit RenderThread");
        nativeLib.exitRenderThread();
    }

    public void startAnimation() {
        Log.d("VFX:VFXTextureView", "Animation Start");
        nativeLib.startAnimation();
    }

    public void startRenderThread() {
        Log.d("VFX:VFXTextureView", "Start RenderThread");
        // Hands the render thread the assets of the context given at construction.
        nativeLib.startRenderThread(context.getAssets());
    }

    public void setDeviceType(final DeviceType deviceType)
    {
        nativeLib.setDeviceType(deviceType.ordinal());
    }

    public void setRoleType(final RoleType roleType)
    {
        nativeLib.setRoleType(roleType.ordinal());
    }

    public void setRotation(final Rotation rotation)
    {
        // Only stored; it takes effect when the next surface is passed to native code.
        this.rotation = rotation;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Log.d("VFX:VFXTextureView", "onSurfaceTextureAvailable");
        this.surface = new Surface(surface);
        nativeLib.setSurface(this.surface, rotation.ordinal());
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        Log.e("VFX:VFXTextureView", "onSurfaceTextureSizeChanged");
        // Only hand a new surface to the renderer when the size really changed
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            Surface oldSurface = this.surface;
            // The new Surface is set on the renderer before the old one is released, so the
            // renderer is moved off a Surface before it becomes invalid.
            this.surface = new Surface(surface);
            nativeLib.setSurface(this.surface, rotation.ordinal());
            if (oldSurface != null) {
                oldSurface.release();
            }
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        Log.e("VFX:VFXTextureView", "onSurfaceTextureDestroyed");
        // Native code drops the surface first, then the Java Surface is released and cleared.
        nativeLib.releaseSurface();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    public void setListener(final SharedEffectListener event)
    {
        Log.d("VFX:VFXTextureView", "Set VFXTextureView SharedEffectListener");
        nativeLib.setListener(event);
    }

    public interface SharedEffectListener
    {
    }
}
