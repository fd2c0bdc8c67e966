/*
 * A three-level province, city and area picker shown as a dialog. The region tree is requested
 * through HttpApi as soon as the dialog is built and is held in regionTree. showPicker() inflates
 * the layout, shows the dialog and fills the three text views from the tree, requesting the tree
 * again if it is still empty. Tapping a level opens a bottom list dialog through showItemMenu(). A
 * pick there clears the isSelect flags at that level and below, then re-derives the lower levels.
 * The chosen ids and names live in six fields and reach OnRegionSelectedListener only when confirm
 * is tapped.
 */
package com.garreria.zjrapp.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.adapter.RegionAdapter;
import com.garreria.zjrapp.http.HttpApi;
import com.garreria.zjrapp.http.RequestCallback;
import com.garreria.zjrapp.model.RegionListModel;
import com.garreria.zjrapp.model.RegionListModel.ListBean;
import com.garreria.zjrapp.model.RegionListModel.ListBean.CityBean;
import com.garreria.zjrapp.model.RegionListModel.ListBean.CityBean.AreaBean;
import com.garreria.zjrapp.model.RegionModel;
import com.garreria.zjrapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionPickerDialog extends Dialog {
    private TextView provinceView;
    private TextView cityView;
    private TextView areaView;
    /**
     * The current choice per level and what the confirm button reports; an empty string marks a
     * level with no entries.
     */
    private String provinceId = "";
    private String provinceName = "";
    private String cityId = "";
    private String cityName = "";
    private String areaId = "";
    private String areaName = "";
    /**
     * Menu entries per level, rebuilt from regionTree; each RegionModel gets the id setter for its
     * own level plus the name, and showItemMenu reads the matching getter back.
     */
    ArrayList<RegionModel> provinceItems = new ArrayList<>();
    ArrayList<RegionModel> cityItems = new ArrayList<>();
    ArrayList<RegionModel> areaItems = new ArrayList<>();
    /**
     * Parsed region tree whose isSelect flags on provinces, cities and areas are the selection
     * state that fillRegionViews and the menu handler read and write; it is cleared and refilled
     * in place, never replaced.
     */
    List<ListBean> regionTree = new ArrayList<>();
    Context context;
    OnRegionSelectedListener listener;
    /**
     * Ids to prefer when filling the views; a null or empty preset is skipped, so that level falls
     * back to a flagged node or index 0.
     */
    String presetProvinceId;
    String presetCityId;
    String presetAreaId;

    /**
     * Uses the default dialog style and keeps the three ids to preselect.
     */
    public RegionPickerDialog(Context context, String provinceId, String cityId, String areaId) {
        this(context, R.style.dialog_default);
        presetProvinceId = provinceId;
        presetCityId = cityId;
        presetAreaId = areaId;
        initialize();
    }

    /**
     * Keeps the context for inflating the views and starting the region request.
     */
    public RegionPickerDialog(Context context, int res) {
        super(context, res);
        this.context = context;
        initialize();
    }

    /**
     * The request is started as soon as the dialog is built. A response that arrives before
     * showPicker() has inflated the views only keeps the tree; showPicker() fills the views from it.
     */
    public void initialize() {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        loadRegions();
    }

    /**
     * Sets an Interface OnRegionSelectedListener()
     */
    public void setOnRegionSelectedListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Show RegionPickerDialog
     */
    public void showPicker() {

        // setContentView replaces any earlier layout, so the view fields always refer to the
        // layout just inflated.
        View view = View.inflate(context, R.layout.dialog_select_region_new, null);
        setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        provinceView = (TextView) view.findViewById(R.id.txt_province);
        cityView = (TextView) view.findViewById(R.id.txt_city);
        areaView = (TextView) view.findViewById(R.id.txt_region);
        TextView cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        TextView okView = (TextView) view.findViewById(R.id.txt_confirm);

        // A dialog already on screen is dismissed first so that the call always ends with the new
        // layout shown.
        if (isShowing())
            dismiss();
        show();

        // With no tree yet a fresh request is made, and its onSuccess fills the views because
        // provinceView is now set.
        if (regionTree.size() <= 0) {
            loadRegions();
        } else {
            fillRegionViews();
        }

        // One listener serves all five views and branches on the clicked view id. Cancel closes
        // without calling the listener.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.txt_confirm:
                        if (listener != null) {
                            listener.onRegionSelected(provinceId, provinceName, cityId, cityName, areaId, areaName);
                        }
                        dismiss();
                        break;

                    case R.id.txt_cancel:
                        dismiss();
                        break;

                    // The numbers 1, 2 and 3 name the level and choose the branch in showItemMenu
                    // and the flags cleared by resetSelection.
                    case R.id.txt_province:
                        showItemMenu(provinceItems, 1);
                        break;
                    case R.id.txt_city:
                        showItemMenu(cityItems, 2);
                        break;
                    case R.id.txt_region:
                        showItemMenu(areaItems, 3);
                        break;


                    default:
                        break;
                }
            }
        };

        provinceView.setOnClickListener(clickListener);
        cityView.setOnClickListener(clickListener);
        areaView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        okView.setOnClickListener(clickListener);

    }

    /**
     * Rebuilds all three menus from regionTree and picks one index per level. A node flagged
     * isSelect wins, else the node matching the preset id. With no match the index stays 0, so
     * the first entry is chosen. An empty province, city or area list would throw at get(index),
     * but the requests hand empty lists on as null.
     */
    private void fillRegionViews() {
        int i;
        provinceItems.clear();
        cityItems.clear();
        areaItems.clear();
        if (regionTree != null) {
            int provinceIndex = 0;
            int cityIndex = 0;
            int areaIndex = 0;
            // Example: with provinces A, B and C, no flags and presetProvinceId equal to B's id,
            // provinceIndex becomes 1. If C were flagged, it would become 2 whatever the preset
            // is.
            for (i = 0; i < regionTree.size(); i++) {
                RegionModel regionModel = new RegionModel();
                regionModel.setProviceId(regionTree.get(i).getId());
                regionModel.setName(regionTree.get(i).getName());
                provinceItems.add(regionModel);
                // An isSelect flag from an earlier pick wins over the preset wherever either is
                // listed, so reopening keeps the user's last choice.
                if (regionTree.get(i).getIsSelect()) {
                    provinceIndex = i;
                } else if (!TextUtils.isEmpty(presetProvinceId) && presetProvinceId.equals(regionTree.get(i).getId())
                        && !regionTree.get(provinceIndex).getIsSelect()) {
                    provinceIndex = i;
                }
            }
            // Flagging the chosen province lets the city and area menu handlers find it by flag
            // rather than by index.
            regionTree.get(provinceIndex).setIsSelect(true);
            provinceId = regionTree.get(provinceIndex).getId();
            provinceName = regionTree.get(provinceIndex).getName();
            provinceView.setText(provinceName);

            // Cities are taken only from the chosen province; a null list blanks both lower
            // levels.
            List<CityBean> cities = regionTree.get(provinceIndex).get_city();
            if (cities != null) {
                for (i = 0; i < cities.size(); i++) {
                    RegionModel regionModel = new RegionModel();
                    regionModel.setCityid(cities.get(i).getId());
                    regionModel.setName(cities.get(i).getName());
                    cityItems.add(regionModel);
                    if (cities.get(i).getIsSelect()) {
                        cityIndex = i;
                    } else if (!TextUtils.isEmpty(presetCityId) && presetCityId.equals(cities.get(i).getId())
                            && !cities.get(cityIndex).getIsSelect()) {
                        cityIndex = i;
                    }
                }
                cities.get(cityIndex).setIsSelect(true);
                cityId = cities.get(cityIndex).getId();
                cityName = cities.get(cityIndex).getName();
                cityView.setText(cityName);

                // Areas are taken from the city just chosen; a null list blanks only the area
                // level.
                List<AreaBean> areas = cities.get(cityIndex).get_area();
                if (areas != null) {
                    for (i = 0; i < areas.size(); i++) {
                        RegionModel regionModel = new RegionModel();
                        regionModel.setAreaId(areas.get(i).getId());
                        regionModel.setName(areas.get(i).getName());
                        areaItems.add(regionModel);
                        if (areas.get(i).getIsSelect()) {
                            areaIndex = i;
                        } else if (!TextUtils.isEmpty(presetAreaId) && presetAreaId.equals(areas.get(i).getId())
                                && !areas.get(areaIndex).getIsSelect()) {
                            areaIndex = i;
                        }
                    }
                    areas.get(areaIndex).setIsSelect(true);

                    areaId = areas.get(areaIndex).getId();
                    areaName = areas.get(areaIndex).getName();
                    areaView.setText(areaName);
                } else {
                    areaId = "";
                    areaName = "";
                    areaView.setText(areaName);
                }
            } else {
                cityId = "";
                cityName = "";
                cityView.setText(cityName);
                areaId = "";
                areaName = "";
                areaView.setText(areaName);
            }
        }
    }

    /**
     * 显示子级列表项菜单
     */
    public void showItemMenu(final ArrayList<RegionModel> items, final int sel) {

        // Builds a separate bottom-anchored dialog listing items; sel tells the tap handler which
        // level it updates.
        final Dialog dialog = new Dialog(context, R.style.dialog_default);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_menu, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
        TextView cancel = (TextView) view.findViewById(R.id.txt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The click handler reads items.get(position), so it relies on the adapter listing the
        // items in the same order.
        RegionAdapter adapter = new RegionAdapter(context);
        listView.setAdapter(adapter);
        adapter.addAll(items);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Any exception in the update is printed and swallowed, and the menu dialog is
                // still dismissed afterwards.
                try {
                    int i, j, k;
                    // Clears the flags at the tapped level and every level below before the new
                    // pick is flagged.
                    resetSelection(sel);
                    // A province pick finds its node by id, flags it, and rebuilds the city and
                    // area menus and fields from it.
                    if (sel == 1) {
                        RegionModel model = items.get(position);
                        provinceId = model.getProviceId();
                        provinceName = model.getName();
                        provinceView.setText(provinceName);

                        for (i = 0; i < regionTree.size(); i++) {
                            ListBean prov = regionTree.get(i);
                            if (provinceId.equals(prov.getId())) {
                                regionTree.get(i).setIsSelect(true);
                                List<CityBean> cities = prov.get_city();
                                if (cities != null) {
                                    int cityIndex = 0;
                                    cityItems.clear();
                                    for (j = 0; j < cities.size(); j++) {
                                        RegionModel cityModel = new RegionModel();
                                        cityModel.setCityid(cities.get(j).getId());
                                        cityModel.setName(cities.get(j).getName());
                                        cityItems.add(cityModel);
                                        // Flags at this level were just cleared, so cityIndex and areaIndex
                                        // fall back to 0: switching province selects its first
                                        // city and that city's first area.
                                        if (cities.get(j).getIsSelect()) {
                                            cityIndex = j;
                                        }
                                    }

                                    cities.get(cityIndex).setIsSelect(true);
                                    cityId = cities.get(cityIndex).getId();
                                    cityName = cities.get(cityIndex).getName();
                                    cityView.setText(cityName);
                                    List<AreaBean> areas = cities.get(cityIndex).get_area();
                                    if (areas != null) {
                                        int areaIndex = 0;
                                        areaItems.clear();
                                        for (k = 0; k < areas.size(); k++) {
                                            RegionModel areaModel = new RegionModel();
                                            areaModel.setAreaId(areas.get(k).getId());
                                            areaModel.setName(areas.get(k).getName());
                                            areaItems.add(areaModel);
                                            if (areas.get(k).getIsSelect()) {
                                                areaIndex = k;
                                            }
                                        }
                                        areas.get(areaIndex).setIsSelect(true);

                                        areaId = areas.get(areaIndex).getId();
                                        areaName = areas.get(areaIndex).getName();
                                        areaView.setText(areaName);
                                    } else {
                                        areaItems.clear();
                                        areaId = "";
                                        areaName = "";
                                        areaView.setText(areaName);
                                    }

                                    // Stops the province search once the match is handled.
                                    break;

                                } else {
                                    // A province without cities empties both lower menus and
                                    // blanks their ids and names.
                                    cityItems.clear();
                                    areaItems.clear();
                                    cityId = "";
                                    cityName = "";
                                    cityView.setText(cityName);
                                    areaId = "";
                                    areaName = "";
                                    areaView.setText(areaName);
                                    break;
                                }
                            }
                        }

                    } else if (sel == 2) {
                        // A city pick finds the flagged province, then the city by id, flags it
                        // and rebuilds only the area menu; the province choice stays unchanged.
                        RegionModel model = items.get(position);
                        cityId = model.getCityid();
                        cityName = model.getName();
                        cityView.setText(cityName);

                        for (i = 0; i < regionTree.size(); i++) {
                            ListBean prov = regionTree.get(i);
                            // Uses the province flag set by fillRegionViews or a sel 1 pick. A
                            // province without cities has an empty city menu, so none is picked.
                            if (prov.getIsSelect()) {// 选中
                                List<CityBean> cities = prov.get_city();
                                for (j = 0; j < cities.size(); j++) {
                                    CityBean city = cities.get(j);
                                    if (cityId.equals(city.getId())) {
                                        city.setIsSelect(true);
                                        List<AreaBean> areas = city.get_area();
                                        // A city without areas clears the area menu and ids.
                                        if (areas != null && areas.get(0) != null
                                                && !TextUtils.isEmpty(areas.get(0).getName())) {
                                            int areaIndex = 0;
                                            areaItems.clear();
                                            for (k = 0; k < areas.size(); k++) {
                                                RegionModel areaModel = new RegionModel();
                                                areaModel.setAreaId(areas.get(k).getId());
                                                areaModel.setName(areas.get(k).getName());
                                                areaItems.add(areaModel);
                                                if (areas.get(k).getIsSelect()) {
                                                    areaIndex = k;
                                                }
                                            }
                                            areas.get(areaIndex).setIsSelect(true);

                                            areaId = areas.get(areaIndex).getId();
                                            areaName = areas.get(areaIndex).getName();
                                            areaView.setText(areaName);
                                        } else {
                                            areaItems.clear();
                                            areaId = "";
                                            areaName = "";
                                            areaView.setText(areaName);
                                        }

                                        break;
                                    }
                                }

                                break;
                            }
                        }

                    } else if (sel == 3) {
                        // An area pick flags the area at the same position in the current city's
                        // area list, since areaItems was built from that list in order.
                        RegionModel model = items.get(position);
                        areaId = model.getAreaId();
                        areaName = model.getName();
                        areaView.setText(areaName);

                        for (i = 0; i < regionTree.size(); i++) {
                            ListBean prov = regionTree.get(i);
                            if (prov.getIsSelect()) {// 选中
                                List<CityBean> cities = prov.get_city();
                                for (j = 0; j < cities.size(); j++) {
                                    CityBean city = cities.get(j);
                                    if (cityId.equals(city.getId())) {
                                        city.get_area().get(position).setIsSelect(true);
                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Clears isSelect across the whole tree, in every province and not only the selected one.
     * Level 1 clears provinces, cities and areas, level 2 clears cities and areas, and level 3
     * clears only areas. Any other value clears nothing.
     */
    private void resetSelection(int level) {
        for (int i = 0; i < regionTree.size(); i++) {
            ListBean prov = regionTree.get(i);
            if (level == 1) {
                prov.setIsSelect(false);
            }

            List<CityBean> cities = prov.get_city();
            if (cities != null) {
                for (int j = 0; j < cities.size(); j++) {
                    CityBean city = cities.get(j);
                    if (level == 1 || level == 2) {
                        city.setIsSelect(false);
                    }

                    List<AreaBean> areas = city.get_area();
                    if (areas != null) {
                        for (int k = 0; k < areas.size(); k++) {
                            if (level == 1 || level == 2 || level == 3) {
                                areas.get(k).setIsSelect(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the region list. On success the tree contents are swapped and the views are
     * refilled only when showPicker has already inflated them. A null response or list shows a
     * toast and leaves the tree unchanged. The start, finish and error callbacks do nothing.
     */
    private void loadRegions() {
        HttpApi.getRegionList(context, new RequestCallback<RegionListModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(RegionListModel response) {
                if (response != null && response.getList() != null) {
                    regionTree.clear();
                    regionTree.addAll(response.getList());
                    if (provinceView != null) {
                        fillRegionViews();
                    }
                } else {
                    ToastUtils.show(context, "data is null");
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable RegionListModel response) {

            }
        });
    }


    /**
     * Receives the six values current at confirm; city and area values may be empty strings, for
     * instance when the chosen province has no cities or no data has loaded.
     */
    public interface OnRegionSelectedListener {
        void onRegionSelected(String provinceId, String provinceName, String cityId, String cityName, String areaId, String areaName);
    }

}
