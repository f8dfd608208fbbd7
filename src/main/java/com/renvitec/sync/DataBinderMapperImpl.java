/*
 * Maps Android layout resource ids to this module's data binding classes, so the data binding
 * framework can build a binding for an inflated view. A static lookup turns each R.layout id into
 * a small local constant. getDataBinder switches on that constant, checks the root view's
 * "layout/<name>_0" tag and constructs the matching binding. getLayoutId maps such a tag back to a
 * layout id by reflection over R.layout, and convertBrIdToString names two BR ids. Layout ids
 * missing from the lookup give null or 0 rather than an error. Adding a layout needs a new
 * constant, a lookup entry and a switch case, all kept in step.
 */
package com.renvitec.sync;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.AboutActBinding;
import unnamed.AgreementActBinding;
import unnamed.AgreementDialogBinding;
import unnamed.AgreementWebActBinding;
import unnamed.ColorEditActBinding;
import unnamed.ColorEditItemBinding;
import unnamed.ConnectedDialogBinding;
import unnamed.DeleteDeviceDialogBinding;
import unnamed.DeleteLightDialogBinding;
import unnamed.DeletingDialogBinding;
import unnamed.DeviceAddActBinding;
import unnamed.DeviceInfoActBinding;
import unnamed.EmptyLightActBinding;
import unnamed.HelpActBinding;
import unnamed.InputDialogBinding;
import unnamed.MainActivityBinding;
import unnamed.MaskActBinding;
import unnamed.ModelItemBinding;
import unnamed.MultColorItemBinding;
import unnamed.OpenBleDialogBinding;
import unnamed.PermissionExplainDialogBinding;
import unnamed.PositionActBinding;
import unnamed.PositionLightItemBinding;
import unnamed.PrepareActBinding;
import unnamed.RateItemBinding;
import unnamed.ResetDialogBinding;
import unnamed.ScanActBinding;
import unnamed.SearchLightActBinding;
import unnamed.SearchLightCardItemBinding;
import unnamed.SelectModelDialogBinding;
import unnamed.SelectSignalResourceDialogBinding;
import unnamed.SelectStrengthDialogBinding;
import unnamed.SettingsActBinding;
import unnamed.SettingsFragmentBinding;
import unnamed.SignalActBinding;
import unnamed.SplashActBinding;
import unnamed.SyncActBinding;
import unnamed.SyncColorItemBinding;
import unnamed.SyncViewBinding;
import unnamed.UpdateActBinding;
import unnamed.UpdateFailDialogBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 41 with no gaps, one per lookup entry below. They must stay
   * above 0, because SparseIntArray.get returns 0 for an absent key, and getDataBinder and
   * getLayoutId read 0 as "not in this lookup". A repeated value fails to compile, because each
   * constant is also a switch case label.
   */
  private static final int LAYOUT_ACTABOUT = 1;

  private static final int LAYOUT_ACTAGREEMENT = 2;

  private static final int LAYOUT_ACTAGREEMENTWEB = 3;

  private static final int LAYOUT_ACTCOLOREDIT = 4;

  private static final int LAYOUT_ACTDEVICEADD = 5;

  private static final int LAYOUT_ACTDEVICEINFO = 6;

  private static final int LAYOUT_ACTEMPTYLIGHT = 7;

  private static final int LAYOUT_ACTHELP = 8;

  private static final int LAYOUT_ACTMASK = 9;

  private static final int LAYOUT_ACTPOSITION = 10;

  private static final int LAYOUT_ACTPREPARE = 11;

  private static final int LAYOUT_ACTSCAN = 12;

  private static final int LAYOUT_ACTSEARCHLIGHT = 13;

  private static final int LAYOUT_ACTSETTINGS = 14;

  private static final int LAYOUT_ACTSIGNAL = 15;

  private static final int LAYOUT_ACTSPLASH = 16;

  private static final int LAYOUT_ACTSYNC = 17;

  private static final int LAYOUT_ACTUPDATE = 18;

  private static final int LAYOUT_ACTIVITYMAIN = 19;

  private static final int LAYOUT_DIALOGAGREEMENT = 20;

  private static final int LAYOUT_DIALOGCONNECTED = 21;

  private static final int LAYOUT_DIALOGDELETEDEVICE = 22;

  private static final int LAYOUT_DIALOGDELETELIGHT = 23;

  private static final int LAYOUT_DIALOGDELETEING = 24;

  private static final int LAYOUT_DIALOGINPUT = 25;

  private static final int LAYOUT_DIALOGOPENBLE = 26;

  private static final int LAYOUT_DIALOGPERMISSIONEXPLAIN = 27;

  private static final int LAYOUT_DIALOGRESET = 28;

  private static final int LAYOUT_DIALOGSELECTMODEL = 29;

  private static final int LAYOUT_DIALOGSELECTSIGNALRESOURCE = 30;

  private static final int LAYOUT_DIALOGSELECTSTRENGTH = 31;

  private static final int LAYOUT_DIALOGUPDATEFAIL = 32;

  private static final int LAYOUT_FRAGMENTSETTINGS = 33;

  private static final int LAYOUT_FRAGMENTSYNC = 34;

  private static final int LAYOUT_ITEMCOLOREDIT = 35;

  private static final int LAYOUT_ITEMMODEL = 36;

  private static final int LAYOUT_ITEMMULTCOLOR = 37;

  private static final int LAYOUT_ITEMPOSITIONLIGHT = 38;

  private static final int LAYOUT_ITEMRATE = 39;

  private static final int LAYOUT_ITEMSEARCHLIGHTCARD = 40;

  private static final int LAYOUT_ITEMSYNCCOLOR = 41;

  /**
   * Keyed by R.layout resource id, with the local constants above as values. Its initial capacity
   * of 41 equals the number of puts in the static block. The field is public and mutable, so a put
   * from anywhere else changes what both getDataBinder and getLayoutId accept.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // Runs once when the class loads, before any method reads the lookup. Every layout with a
    // binding case needs exactly one line here. Without it, getDataBinder returns null for that
    // layout and getLayoutId returns 0, even though its switch case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_about, LAYOUT_ACTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_agreement, LAYOUT_ACTAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_agreement_web, LAYOUT_ACTAGREEMENTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_color_edit, LAYOUT_ACTCOLOREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_device_add, LAYOUT_ACTDEVICEADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_device_info, LAYOUT_ACTDEVICEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_empty_light, LAYOUT_ACTEMPTYLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_help, LAYOUT_ACTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_mask, LAYOUT_ACTMASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_position, LAYOUT_ACTPOSITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_prepare, LAYOUT_ACTPREPARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_scan, LAYOUT_ACTSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_search_light, LAYOUT_ACTSEARCHLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_settings, LAYOUT_ACTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_signal, LAYOUT_ACTSIGNAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_splash, LAYOUT_ACTSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_sync, LAYOUT_ACTSYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_update, LAYOUT_ACTUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_agreement, LAYOUT_DIALOGAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_connected, LAYOUT_DIALOGCONNECTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_device, LAYOUT_DIALOGDELETEDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_delete_light, LAYOUT_DIALOGDELETELIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_deleteing, LAYOUT_DIALOGDELETEING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_input, LAYOUT_DIALOGINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_open_ble, LAYOUT_DIALOGOPENBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_explain, LAYOUT_DIALOGPERMISSIONEXPLAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_reset, LAYOUT_DIALOGRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_model, LAYOUT_DIALOGSELECTMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_signal_resource, LAYOUT_DIALOGSELECTSIGNALRESOURCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_strength, LAYOUT_DIALOGSELECTSTRENGTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update_fail, LAYOUT_DIALOGUPDATEFAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sync, LAYOUT_FRAGMENTSYNC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_color_edit, LAYOUT_ITEMCOLOREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_model, LAYOUT_ITEMMODEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mult_color, LAYOUT_ITEMMULTCOLOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_position_light, LAYOUT_ITEMPOSITIONLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_rate, LAYOUT_ITEMRATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_light_card, LAYOUT_ITEMSEARCHLIGHTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sync_color, LAYOUT_ITEMSYNCCOLOR);
  }

  /**
   * Builds a new two-element list on each call, matching the capacity of 2. It holds the data
   * binding library's base-adapters mapper and the mapper from com.renvitec.baselib, declared as
   * dependencies of this mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renvitec.baselib.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. An unknown layout id returns null without touching
   * the view. For a known id, the root's tag must be non-null and equal to "layout/<name>_0" for
   * that same layout, or an exception is thrown, so a view inflated from one layout cannot be
   * bound under another layout's id. Example: R.layout.act_scan maps to 12, and a view tagged
   * "layout/act_scan_0" yields a new ScanActBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an id that was not put in the static block. The test below
    // then skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be local, so views of layouts outside the
      // lookup never reach the null-tag exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the string literal, so a tag that is not a String, or a String
      // for another layout, fails the match. It then falls to an IllegalArgumentException that
      // names the expected layout and the received tag. No case falls through, because every block
      // ends with return or throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTABOUT: {
          if ("layout/act_about_0".equals(tag)) {
            return new AboutActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTAGREEMENT: {
          if ("layout/act_agreement_0".equals(tag)) {
            return new AgreementActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTAGREEMENTWEB: {
          if ("layout/act_agreement_web_0".equals(tag)) {
            return new AgreementWebActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_agreement_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTCOLOREDIT: {
          if ("layout/act_color_edit_0".equals(tag)) {
            return new ColorEditActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_color_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTDEVICEADD: {
          if ("layout/act_device_add_0".equals(tag)) {
            return new DeviceAddActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_device_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTDEVICEINFO: {
          if ("layout/act_device_info_0".equals(tag)) {
            return new DeviceInfoActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_device_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTEMPTYLIGHT: {
          if ("layout/act_empty_light_0".equals(tag)) {
            return new EmptyLightActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_empty_light is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTHELP: {
          if ("layout/act_help_0".equals(tag)) {
            return new HelpActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTMASK: {
          if ("layout/act_mask_0".equals(tag)) {
            return new MaskActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_mask is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPOSITION: {
          if ("layout/act_position_0".equals(tag)) {
            return new PositionActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_position is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPREPARE: {
          if ("layout/act_prepare_0".equals(tag)) {
            return new PrepareActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_prepare is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSCAN: {
          if ("layout/act_scan_0".equals(tag)) {
            return new ScanActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSEARCHLIGHT: {
          if ("layout/act_search_light_0".equals(tag)) {
            return new SearchLightActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_search_light is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSETTINGS: {
          if ("layout/act_settings_0".equals(tag)) {
            return new SettingsActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSIGNAL: {
          if ("layout/act_signal_0".equals(tag)) {
            return new SignalActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_signal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSPLASH: {
          if ("layout/act_splash_0".equals(tag)) {
            return new SplashActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTSYNC: {
          if ("layout/act_sync_0".equals(tag)) {
            return new SyncActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTUPDATE: {
          if ("layout/act_update_0".equals(tag)) {
            return new UpdateActBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAGREEMENT: {
          if ("layout/dialog_agreement_0".equals(tag)) {
            return new AgreementDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONNECTED: {
          if ("layout/dialog_connected_0".equals(tag)) {
            return new ConnectedDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_connected is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEDEVICE: {
          if ("layout/dialog_delete_device_0".equals(tag)) {
            return new DeleteDeviceDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_device is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETELIGHT: {
          if ("layout/dialog_delete_light_0".equals(tag)) {
            return new DeleteLightDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete_light is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDELETEING: {
          if ("layout/dialog_deleteing_0".equals(tag)) {
            return new DeletingDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_deleteing is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGINPUT: {
          if ("layout/dialog_input_0".equals(tag)) {
            return new InputDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_input is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGOPENBLE: {
          if ("layout/dialog_open_ble_0".equals(tag)) {
            return new OpenBleDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_open_ble is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONEXPLAIN: {
          if ("layout/dialog_permission_explain_0".equals(tag)) {
            return new PermissionExplainDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_explain is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGRESET: {
          if ("layout/dialog_reset_0".equals(tag)) {
            return new ResetDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reset is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTMODEL: {
          if ("layout/dialog_select_model_0".equals(tag)) {
            return new SelectModelDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_model is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTSIGNALRESOURCE: {
          if ("layout/dialog_select_signal_resource_0".equals(tag)) {
            return new SelectSignalResourceDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_signal_resource is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTSTRENGTH: {
          if ("layout/dialog_select_strength_0".equals(tag)) {
            return new SelectStrengthDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_strength is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATEFAIL: {
          if ("layout/dialog_update_fail_0".equals(tag)) {
            return new UpdateFailDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update_fail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        // Class names do not follow one pattern from the layout name: fragment_sync builds
        // SyncViewBinding, while fragment_settings builds SettingsFragmentBinding. Read the class
        // for a layout from its case rather than deriving it.
        case  LAYOUT_FRAGMENTSYNC: {
          if ("layout/fragment_sync_0".equals(tag)) {
            return new SyncViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLOREDIT: {
          if ("layout/item_color_edit_0".equals(tag)) {
            return new ColorEditItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_color_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMODEL: {
          if ("layout/item_model_0".equals(tag)) {
            return new ModelItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_model is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMULTCOLOR: {
          if ("layout/item_mult_color_0".equals(tag)) {
            return new MultColorItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_mult_color is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOSITIONLIGHT: {
          if ("layout/item_position_light_0".equals(tag)) {
            return new PositionLightItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_position_light is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRATE: {
          if ("layout/item_rate_0".equals(tag)) {
            return new RateItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_rate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHLIGHTCARD: {
          if ("layout/item_search_light_card_0".equals(tag)) {
            return new SearchLightCardItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_search_light_card is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSYNCCOLOR: {
          if ("layout/item_sync_color_0".equals(tag)) {
            return new SyncColorItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_sync_color is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from the lookup, since every case for a known constant
    // either returns or throws. A lookup entry given no switch case would also end here.
    return null;
  }

  /**
   * Variant for a layout whose root is several views. For a local layout id it only requires that
   * views[0] has a tag, and throws RuntimeException when it does not. Every other path returns
   * null, including a null or empty array and ids outside the lookup, and no binding is
   * constructed here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Checked first so views[0] below is never read from a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; views after index 0 are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for ids outside the lookup and for local ids whose first view carries a tag.
    return null;
  }

  /**
   * A tag "layout/<name>_0" names R.layout.<name>; tags of layouts outside this module give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Shape check first: the tag must start with the 7-character "layout/" and end with the
    // 2-character "_0". Because "layout/" ends in '/', any tag passing both tests has at least 9
    // characters, so the substring indices below never cross. The shortest case, "layout/_0",
    // gives an empty name.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Strips the 7 leading and 2 trailing characters and reads the static int field of that name
      // from R.layout; null is passed because a static field needs no instance. Example:
      // "layout/act_help_0" becomes "act_help", giving R.layout.act_help. An empty or unknown name
      // makes getField throw NoSuchFieldException.
      int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
      // Finding a field is not enough: its id must also have an entry in
      // INTERNAL_LAYOUT_ID_LOOKUP. Otherwise it gives 0, the same answer as a malformed tag.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }

  /**
   * Only BR._all and BR.viewModel get names, with _all tested first; every other id returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == BR._all ? "_all" : localId == BR.viewModel ? "viewModel" : null;
  }
}
