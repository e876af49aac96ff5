/*
 * Loads the list of ApiResponse capability entries and caches it in a shared static list that is
 * handed back to every caller. A call reuses the cache unless an entry reports itself incomplete,
 * in which case the cache is cleared and reloaded. Reloading reads the encrypted file
 * "rusocsconfig" from the app files directory, collects the text of CapabilityPbCode elements from
 * the XML, and lets Gson turn the first text into ApiResponse objects. When nothing loads, a
 * single default entry built around codeFragment is added instead.
 */
package capability;

import android.content.Context;
import android.text.TextUtils;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKeys;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import response.ApiResponse;

public final class CapabilityConfigLoader {
    /**
     * Returned directly to callers, so they hold the same instance that later calls clear and
     * refill.
     */
    public static final ArrayList capabilityCodes = new ArrayList();

    public static ArrayList loadCapabilityCodes(Context context, String codeFragment) {
        ArrayList result;
        boolean hasIncomplete;
        ArrayList<String> pbCodes = null;
        ArrayList cachedCodes = capabilityCodes;
        if (cachedCodes.size() > 0) {
            Iterator it = cachedCodes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    hasIncomplete = false;
                    break;
                }
                if (((ApiResponse) it.next()).isIncomplete()) {
                    hasIncomplete = true;
                    break;
                }
            }
            // Cached codes are reused unless one of them is incomplete
            if (!hasIncomplete) {
                return cachedCodes;
            }
            // Cleared before reloading so fresh entries are not appended to stale ones.
            cachedCodes.clear();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath());
        String separator = File.separator;
        String configPath = androidx.datastore.preferences.protobuf.SharedSteps.appendPath(sb, separator, "rusocsconfig");
        if (new File(configPath).exists()) {
            StringBuilder content = new StringBuilder();
            String filePath = context.getFilesDir().getAbsolutePath() + separator + "rusocsconfig";
            File file = new File(filePath);
            String xml;
            // Existence was already checked above, so this branch is reached only if the file
            // disappears in between; an empty xml skips parsing.
            if (!file.exists()) {
                AuthLog.error("FileUtils", "read file is null");
                xml = "";
            } else {
                FileInputStream fileInputStream = null;
                try {
                    // getOrCreate creates the AES256-GCM master key on first use and returns its
                    // alias afterwards.
                    String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
                    fileInputStream = new EncryptedFile.Builder(file, context, masterKeyAlias, EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build().openFileInput();
                    byte[] buffer = new byte[1024];
                    for (int read = fileInputStream.read(buffer); read > 0; read = fileInputStream.read(buffer)) {
                        content.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                    }
                } catch (IOException | GeneralSecurityException e) {
                    // Whatever was read before the failure stays in content and is still parsed
                    // below.
                    AuthLog.error("FileUtils", "read file get exception is " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                xml = content.toString();
            }
            ArrayList tagNames = new ArrayList();
            tagNames.add("CapabilityPbCode");
            if (xml != null && !xml.isEmpty()) {
                ArrayList<String> texts = new ArrayList<>();
                StringReader stringReader = null;
                XmlPullParser xmlPullParser = null;
                try {
                    stringReader = new StringReader(xml);
                    xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                    xmlPullParser.setInput(stringReader);
                    // nextTag positions the parser on the root start tag and the loop begins with
                    // next(), so the root element itself is never tested against tagNames.
                    xmlPullParser.nextTag();
                    int eventType;
                    // Collect the text of every matching start tag until the end of the document
                    do {
                        eventType = xmlPullParser.next();
                        // Event 2 is START_TAG and 1 is END_DOCUMENT; after a match, next() moves
                        // to the element's text, and getText yields null if the element is empty.
                        if (eventType == 2 && tagNames.contains(xmlPullParser.getName())) {
                            eventType = xmlPullParser.next();
                            texts.add(xmlPullParser.getText());
                        }
                    } while (eventType != 1);
                    // Assigned only after the whole document parses, so any exception leaves
                    // pbCodes null and nothing is added.
                    pbCodes = texts;
                } catch (NullPointerException | NumberFormatException | XmlPullParserException | IOException | IndexOutOfBoundsException e) {
                    AuthLog.debug("PbCodeInfoUtils", "parsing get exception is " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        if (xmlPullParser instanceof Closeable) {
                            ((Closeable) xmlPullParser).close();
                        } else if (stringReader != null) {
                            stringReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only the first collected text is used; any further CapabilityPbCode elements are
            // ignored.
            if (pbCodes != null && !pbCodes.isEmpty() && !TextUtils.isEmpty((CharSequence) pbCodes.get(0))) {
                // The TypeToken subclass supplies the generic List<ApiResponse> type so Gson
                // builds ApiResponse elements rather than maps; Gson's JSON errors are not among
                // the exceptions caught here.
                List<ApiResponse> list = (List) new Gson().fromJson(pbCodes.get(0), new CapabilityListType().getType());
                if (list != null && !list.isEmpty()) {
                    capabilityCodes.addAll(list);
                }
            }
        }
        // Reached empty when the file is missing, unreadable, has no matching tag, or holds an
        // empty JSON list.
        if (capabilityCodes.size() > 0) {
            result = capabilityCodes;
        } else {
            // Fall back to a default entry built around the given fragment
            ApiResponse apiResponse = new ApiResponse();
            // The code is a fixed prefix, then codeFragment, then a fixed suffix, concatenated
            // unchanged.
            apiResponse.setPbCode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEQ3t4qmdVu6Ko" + codeFragment + "Pm64jzFgSYFmF647c1d6n6/L1B07cqSRt0KcuYMB3haFw==");
            apiResponse.setStatusOk();
            capabilityCodes.add(apiResponse);
            result = capabilityCodes;
        }
        return result;
    }
}
