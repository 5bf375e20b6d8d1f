// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. It hands on to Android's content picker
// (see SelectionCreator.forResult) and reads its answer: obtainResult gives the picked Uris
// (one, or several from ClipData), at most maxSelectable, dropping any that an added Filter
// refuses (its message is shown as a toast unless the cause says NONE); obtainPathResult gives
// their file paths where the provider tells one (MediaStore "_data" or a file: Uri), else the Uri
// text.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    Activity getActivity() { return activity.get(); }
    Fragment getFragment() { return fragment.get(); }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    /**
     * The maxSelectable cap and the filters act here, on what the system picker returned; Matisse
     * applies them on its own screen during picking, and its obtainResult only reads the selection
     * that screen put in the Intent.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> picked = new ArrayList<>();
        if (data == null) return picked;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri u = clip.getItemAt(i).getUri();
                if (u != null && !picked.contains(u)) picked.add(u);
            }
        }
        if (picked.isEmpty() && data.getData() != null) picked.add(data.getData());
        SelectionSpec spec = SelectionSpec.get();
        List<Uri> out = new ArrayList<>();
        for (Uri u : picked) {
            if (out.size() >= spec.maxSelectable) break;
            if (spec.context == null || passes(spec, spec.context, u)) out.add(u);
        }
        return out;
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        SelectionSpec spec = SelectionSpec.get();
        for (Uri u : obtainResult(data)) paths.add(pathOf(spec.context, u));
        return paths;
    }

    private static boolean passes(SelectionSpec spec, Context context, Uri uri) {
        if (spec.filters.isEmpty()) return true;
        ContentResolver resolver = context.getContentResolver();
        long size = 0;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) size = c.getLong(0);
        } catch (RuntimeException ignored) {
        }
        // Filters see uri.hashCode() as id, a duration of 0, and size 0 when the provider reports
        // none; Matisse builds its items from MediaStore rows.
        Item item = new Item(uri.hashCode(), resolver.getType(uri), size, 0, uri);
        for (Filter f : spec.filters) {
            IncapableCause cause = f.filter(context, item);
            if (cause != null) {
                if (cause.getForm() != IncapableCause.NONE && cause.getMessage() != null) {
                    Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }

    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (context != null) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int i = c.getColumnIndex("_data");
                    if (i >= 0 && !c.isNull(i)) return c.getString(i);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return uri.toString();
    }
}
