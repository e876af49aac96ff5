/*
 * Provides two static UI helpers: one sets a button's start and end margins from dimension
 * resources, choosing different ones on pad devices, and one loads a device picture into an
 * ImageView. Image loading asks a lazily resolved asset repository for a record path keyed by
 * device type, model id and package name. It then parses that path as a URI and decodes the bitmap
 * through MediaStore. When there is no delegate, the result is a failure, the path is null or
 * decoding throws IOException, the code logs and leaves the ImageView unchanged.
 */
package app.device6;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.peldato.appcore.R;
import com.oplus.peldato.model.ConnectViewData;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import app.codec.CommonUtils;
import app.error2.MessageException;
import appcontext.AppContext;
import log2.UiLog;
import kotlin.Result;
import kotlin.ResultKt;
import config.api.AssetResourceCopy;
import config.api.AssetResourceCopyKt;
import discovery.output.DeviceIdServiceResolver;
import peldato.config.AssetResourceRepository;

public final class DeviceImageUtils {
    public static ConnectViewData connectViewData;

    static {
        new ConcurrentHashMap<>();
    }


    public static void applyButtonMargins(Context context, COUIButton button) {
        // The cast requires the button to sit in a ConstraintLayout; any other parent's layout
        // params throw ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        // getDimension returns pixels as a float, and the int cast truncates it; both sides get
        // the same margin in either branch.
        if (DeviceInfoUtil.isPad()) {
            layoutParams.setMarginStart((int) context.getResources().getDimension(R.dimen.default_dp_89));
            layoutParams.setMarginEnd((int) context.getResources().getDimension(R.dimen.default_dp_89));
        } else {
            layoutParams.setMarginStart((int) context.getResources().getDimension(R.dimen.default_dp_70));
            layoutParams.setMarginEnd((int) context.getResources().getDimension(R.dimen.default_dp_70));
        }
        // Reassigning the params is what makes the view request a new layout with the changed
        // margins.
        button.setLayoutParams(layoutParams);
    }

    public static void loadDeviceImage(ImageView imageView, ConnectViewData data, String packageName) {
        Object v;
        String path;

        int deviceType = data.deviceType;
        AssetResourceCopy delegate = ((AssetResourceRepository) CommonUtils.lazyInit(DeviceIdServiceResolver.INSTANCE).getValue()).delegate;

        if (delegate != null) {
            v = AssetResourceCopyKt.copyRecordPath(delegate, deviceType, data.modelId, packageName);
        } else {
            v = ResultKt.createFailure(new MessageException("get ModelIdRes Uri failed,delegate is null"));
        }
        // The Kotlin Result value is either a Failure object or the success value itself, so a
        // failure becomes null and a success is cast to String.
        path = (String) (v instanceof Result.Failure ? null : v);

        UiLog.logDebugTagged("Utils", "modelIdPath " + path);
        if (path == null) {
            UiLog.logDebugTagged("Utils", "modelId path is null");
            return;
        }
        Uri uri = Uri.parse(path);
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        try {
            UiLog.logDebugTagged("Utils", "modelIdUri: " + uri);
            // getBitmap decodes the whole image on the calling thread.
            imageView.setImageBitmap(MediaStore.Images.Media.getBitmap(contentResolver, uri));
        } catch (IOException e) {
            UiLog.logErrorTagged("Utils", "set device image IOException =  " + e.getMessage());
        }
    }
}
