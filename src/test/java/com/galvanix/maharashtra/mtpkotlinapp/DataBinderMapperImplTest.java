/*
 * Checks the generated data-binding mapper. Every layout listed in INTERNAL_LAYOUT_ID_LOOKUP must
 * inflate through DataBindingUtil into a binding class named after the layout, and the binding
 * must be retrievable again from its root view. The second test calls the mapper directly: a
 * mapped layout rejects a wrong or missing root tag, and unmapped layouts answer null or 0.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FragmentHomeBinding;

/** Layouts bind through DataBindingUtil and the app's mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyMappedLayoutBindsToItsBindingClass() {
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.size();
        // The number of mapped layouts is pinned, so adding or removing a binding layout changes
        // this expectation.
        assertEquals(22, count);
        for (int i = 0; i < count; i++) {
            int layoutId = DataBinderMapperImpl.INTERNAL_LAYOUT_ID_LOOKUP.keyAt(i);
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
            StringBuilder expected = new StringBuilder();
            // The class name is derived from the layout's resource name: fragment_home splits into
            // fragment and home, each capitalised, giving FragmentHome, then Binding is appended.
            for (String part : context.getResources().getResourceEntryName(layoutId).split("_")) {
                expected.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            assertEquals(expected + "Binding", binding.getClass().getSimpleName());
            // getBinding returning the same instance shows that inflation tagged the root with its
            // binding.
            assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
        FragmentHomeBinding home = DataBindingUtil.inflate(inflater, R.layout.fragment_home, null, false);
        assertEquals(R.id.slotRecycler, home.slotRecycler.getId());
    }

    @Test
    public void wrongTagsAndUnknownLayoutsAreRefused() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View view = new View(context);
        // The mapper accepts raw_menu only with the _0 tag, so the _1 suffix is refused with the
        // received tag in the message.
        view.setTag("layout/raw_menu_1");
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, view, R.layout.raw_menu));
        assertEquals("The tag for raw_menu is invalid. Received: layout/raw_menu_1", error.getMessage());
        view.setTag(null);
        assertEquals("view must have a tag", assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, view, R.layout.raw_menu)).getMessage());
        // msg_dialog is not mapped, so the mapper returns null even though the view has no tag.
        assertNull(mapper.getDataBinder(null, view, R.layout.msg_dialog));
        assertEquals(R.layout.raw_menu, mapper.getLayoutId("layout/raw_menu_0"));
        // Tag lookup answers 0 for a layout the mapper does not know.
        assertEquals(0, mapper.getLayoutId("layout/msg_dialog_0"));
    }
}
