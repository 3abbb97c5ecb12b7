/*
 * Resolves layout resource ids to generated data-binding classes for the data binding runtime. A
 * static SparseIntArray turns each supported R.layout id into a local constant from 1 to 22.
 * getDataBinder switches on that constant and builds the matching binding only when the root
 * view's tag is exactly "layout/<name>_0". getLayoutId works the other way, from such a tag back
 * to a resource id, using reflection on R.layout. Layouts missing from the table give null or 0,
 * and collectDependencies adds the library's base-adapters mapper next to this one.
 */
package com.galvanix.maharashtra.mtpkotlinapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityContactUsBinding;
import unnamed.ActivityFineBinding;
import unnamed.ActivityInformationBinding;
import unnamed.ActivityNoticeBinding;
import unnamed.ActivityRegisterBinding;
import unnamed.ActivityTcDetailsBinding;
import unnamed.ActivityTowingClampingBinding;
import unnamed.ActivityTrafficAlertBinding;
import unnamed.ActivityTrafficEduBinding;
import unnamed.ActivityTrafficIncidentReportBinding;
import unnamed.ActivityTrafficSignsBinding;
import unnamed.ActivityTrafficViolationReportBinding;
import unnamed.ActivityVehicleListBinding;
import unnamed.CustomDialogBinding;
import unnamed.FragmentContactusBinding;
import unnamed.FragmentHomeBinding;
import unnamed.FragmentInformationBinding;
import unnamed.FragmentNoticeBinding;
import unnamed.FragmentOffenseDetailBinding;
import unnamed.FragmentProfileBinding;
import unnamed.LayoutTempBinding;
import unnamed.RawMenuBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and both
     * lookups test "> 0", so 0 must stay free to mean the layout is not handled here. Adding a
     * layout takes three steps: a new unused number here, a put in the static block and a case in
     * getDataBinder.
     */
    private static final int LAYOUT_ACTIVITYCONTACTUS = 1;
    private static final int LAYOUT_ACTIVITYFINE = 2;
    private static final int LAYOUT_ACTIVITYINFORMATION = 3;
    private static final int LAYOUT_ACTIVITYNOTICE = 4;
    private static final int LAYOUT_ACTIVITYREGISTER = 5;
    private static final int LAYOUT_ACTIVITYTCDETAILS = 6;
    private static final int LAYOUT_ACTIVITYTOWINGCLAMPING = 7;
    private static final int LAYOUT_ACTIVITYTRAFFICALERT = 8;
    private static final int LAYOUT_ACTIVITYTRAFFICEDU = 9;
    private static final int LAYOUT_ACTIVITYTRAFFICINCIDENTREPORT = 10;
    private static final int LAYOUT_ACTIVITYTRAFFICSIGNS = 11;
    private static final int LAYOUT_ACTIVITYTRAFFICVIOLATIONREPORT = 12;
    private static final int LAYOUT_ACTIVITYVEHICLELIST = 13;
    private static final int LAYOUT_CUSTOMDIALOG = 14;
    private static final int LAYOUT_FRAGMENTCONTACTUS = 15;
    private static final int LAYOUT_FRAGMENTHOME = 16;
    private static final int LAYOUT_FRAGMENTINFORMATION = 17;
    private static final int LAYOUT_FRAGMENTNOTICE = 18;
    private static final int LAYOUT_FRAGMENTOFFENSEDETAIL = 19;
    private static final int LAYOUT_FRAGMENTPROFILE = 20;
    private static final int LAYOUT_LAYOUTTEMP = 21;
    private static final int LAYOUT_RAWMENU = 22;

    /**
     * Maps R.layout ids, which are generated resource numbers, to the local constants above, and
     * its initial capacity of 22 matches the number of puts. It is filled once in the static block
     * and then only read, by getDataBinder and getLayoutId.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);


    static {
        // Each entry ties one layout file to one local constant. A layout left out of this block
        // counts as unknown everywhere: getDataBinder returns null for it and getLayoutId returns
        // 0, even though its binding class exists.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_us, LAYOUT_ACTIVITYCONTACTUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fine, LAYOUT_ACTIVITYFINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_information, LAYOUT_ACTIVITYINFORMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notice, LAYOUT_ACTIVITYNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tc_details, LAYOUT_ACTIVITYTCDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_towing_clamping, LAYOUT_ACTIVITYTOWINGCLAMPING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_traffic_alert, LAYOUT_ACTIVITYTRAFFICALERT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_traffic_edu, LAYOUT_ACTIVITYTRAFFICEDU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_traffic_incident_report, LAYOUT_ACTIVITYTRAFFICINCIDENTREPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_traffic_signs, LAYOUT_ACTIVITYTRAFFICSIGNS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_traffic_violation_report, LAYOUT_ACTIVITYTRAFFICVIOLATIONREPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vehicle_list, LAYOUT_ACTIVITYVEHICLELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_dialog, LAYOUT_CUSTOMDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contactus, LAYOUT_FRAGMENTCONTACTUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_information, LAYOUT_FRAGMENTINFORMATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notice, LAYOUT_FRAGMENTNOTICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_offense_detail, LAYOUT_FRAGMENTOFFENSEDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_temp, LAYOUT_LAYOUTTEMP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.raw_menu, LAYOUT_RAWMENU);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a one-element list holding the data binding library's base-adapters mapper, so
        // that module's mapper is collected along with this one.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single-root layout. For example, R.layout.fragment_home looks up to
     * 16, the switch reaches the fragment_home case, and a root tag of "layout/fragment_home_0"
     * yields a new FragmentHomeBinding over that view. An unknown layout id returns null. A known
     * id with a null tag throws RuntimeException, and a known id with any other tag throws
     * IllegalArgumentException naming the layout and the tag received.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unregistered id, such as R.layout.activity_main, yields 0 and goes straight to the
        // null return without touching the view.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read before the switch, so every known layout needs a tagged root, but
            // the view is only inspected once the layout id is known to be in the table.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case accepts only an exact string match, so the tag on an inflated root must
            // equal the literal in its case. A root tagged for another layout, or for a variant
            // such as "layout-land/fragment_home_0", throws instead of binding.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYCONTACTUS: {
                    if ("layout/activity_contact_us_0".equals(tag)) {
                        return new ActivityContactUsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contact_us is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFINE: {
                    if ("layout/activity_fine_0".equals(tag)) {
                        return new ActivityFineBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_fine is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYINFORMATION: {
                    if ("layout/activity_information_0".equals(tag)) {
                        return new ActivityInformationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_information is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYNOTICE: {
                    if ("layout/activity_notice_0".equals(tag)) {
                        return new ActivityNoticeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_notice is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYREGISTER: {
                    if ("layout/activity_register_0".equals(tag)) {
                        return new ActivityRegisterBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTCDETAILS: {
                    if ("layout/activity_tc_details_0".equals(tag)) {
                        return new ActivityTcDetailsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_tc_details is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTOWINGCLAMPING: {
                    if ("layout/activity_towing_clamping_0".equals(tag)) {
                        return new ActivityTowingClampingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_towing_clamping is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTRAFFICALERT: {
                    if ("layout/activity_traffic_alert_0".equals(tag)) {
                        return new ActivityTrafficAlertBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_traffic_alert is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTRAFFICEDU: {
                    if ("layout/activity_traffic_edu_0".equals(tag)) {
                        return new ActivityTrafficEduBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_traffic_edu is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTRAFFICINCIDENTREPORT: {
                    if ("layout/activity_traffic_incident_report_0".equals(tag)) {
                        return new ActivityTrafficIncidentReportBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_traffic_incident_report is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTRAFFICSIGNS: {
                    if ("layout/activity_traffic_signs_0".equals(tag)) {
                        return new ActivityTrafficSignsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_traffic_signs is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTRAFFICVIOLATIONREPORT: {
                    if ("layout/activity_traffic_violation_report_0".equals(tag)) {
                        return new ActivityTrafficViolationReportBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_traffic_violation_report is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYVEHICLELIST: {
                    if ("layout/activity_vehicle_list_0".equals(tag)) {
                        return new ActivityVehicleListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_vehicle_list is invalid. Received: " + tag);
                }
                case  LAYOUT_CUSTOMDIALOG: {
                    if ("layout/custom_dialog_0".equals(tag)) {
                        return new CustomDialogBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONTACTUS: {
                    if ("layout/fragment_contactus_0".equals(tag)) {
                        return new FragmentContactusBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contactus is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTHOME: {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTINFORMATION: {
                    if ("layout/fragment_information_0".equals(tag)) {
                        return new FragmentInformationBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_information is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTNOTICE: {
                    if ("layout/fragment_notice_0".equals(tag)) {
                        return new FragmentNoticeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_notice is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTOFFENSEDETAIL: {
                    if ("layout/fragment_offense_detail_0".equals(tag)) {
                        return new FragmentOffenseDetailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_offense_detail is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTPROFILE: {
                    if ("layout/fragment_profile_0".equals(tag)) {
                        return new FragmentProfileBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTTEMP: {
                    if ("layout/layout_temp_0".equals(tag)) {
                        return new LayoutTempBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_temp is invalid. Received: " + tag);
                }
                case  LAYOUT_RAWMENU: {
                    if ("layout/raw_menu_0".equals(tag)) {
                        return new RawMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for raw_menu is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from the table, since the switch covers all 22 local
        // constants and each case either returns or throws.
        return null;
    }

    /**
     * Multi-root variant: a null or empty array returns null at once. For a known layout the first
     * view must carry a tag, else RuntimeException. The switch has no cases, though, so even a
     * tagged view ends at the null return, and none of these layouts is bound from an array of
     * roots.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
            }
        }
        return null;
    }
    /**
     * A root tag "layout/<name>_0" gives that layout's id when it is one of the layouts above, else 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The prefix and suffix checks come first so the substring below stays in range, because
        // any tag passing both is at least 9 characters long ("layout/" is 7 and "_0" is 2). A
        // null tag, or one like "layout/raw_menu_1", returns 0.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            // Strips the 7-character prefix and the 2-character suffix, so "layout/raw_menu_0"
            // becomes "raw_menu", then reads the static int field of that name from R.layout.
            // getInt(null) works because the field is static. "layout/_0" leaves an empty name,
            // which matches no field and throws.
            int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
            // A field can exist for a layout that is not in the table, such as activity_main, so
            // the id is still checked against the lookup and 0 is returned in that case.
            return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
        } catch (ReflectiveOperationException e) {
            // NoSuchFieldException and IllegalAccessException both land here as
            // ReflectiveOperationException, so a tag naming no layout gives 0 instead of an error.
            return 0;
        }
    }

    /**
     * The layouts bind no variables, so the only BR id is 0, "_all".
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}
