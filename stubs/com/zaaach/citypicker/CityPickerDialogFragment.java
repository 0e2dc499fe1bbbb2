/*
 * The picker screen of the CityPicker stand-in (com.zaaach:citypicker), which no registry serves:
 * the located city on top (a tap picks it, or locates again after a failure), then the cities by
 * pinyin under their letters; a tap picks a city. The list is a small built-in one of the
 * provincial capitals and other large cities, with their administrative codes.
 */
package com.zaaach.citypicker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a full-screen picker dialog in code: a cancel row, the location row, then a ListView
 * where each section title string comes just before its cities. The static lastLocation and
 * lastState are shared with CityPicker.locateComplete, so a picker opened later still shows the
 * last result, and showLocation redraws the row from them. A pick dismisses the dialog first and
 * then reports the row position to the listener. That position counts the title rows and is 0 for
 * the located city.
 */
public class CityPickerDialogFragment extends DialogFragment {

    /**
     * The library reads its cities from a bundled database and adds a search box, hot cities and a
     * letter index bar, while this stub has only this fixed list and none of those.
     */
    private static final String[][] CITIES = {
            {"北京", "北京", "beijing", "110100"}, {"天津", "天津", "tianjin", "120100"},
            {"石家庄", "河北", "shijiazhuang", "130100"}, {"太原", "山西", "taiyuan", "140100"},
            {"呼和浩特", "内蒙古", "huhehaote", "150100"}, {"沈阳", "辽宁", "shenyang", "210100"},
            {"大连", "辽宁", "dalian", "210200"}, {"盘锦", "辽宁", "panjin", "211100"},
            {"长春", "吉林", "changchun", "220100"}, {"哈尔滨", "黑龙江", "haerbin", "230100"},
            {"上海", "上海", "shanghai", "310100"}, {"南京", "江苏", "nanjing", "320100"},
            {"苏州", "江苏", "suzhou", "320500"}, {"杭州", "浙江", "hangzhou", "330100"},
            {"宁波", "浙江", "ningbo", "330200"}, {"合肥", "安徽", "hefei", "340100"},
            {"福州", "福建", "fuzhou", "350100"}, {"厦门", "福建", "xiamen", "350200"},
            {"南昌", "江西", "nanchang", "360100"}, {"济南", "山东", "jinan", "370100"},
            {"青岛", "山东", "qingdao", "370200"}, {"郑州", "河南", "zhengzhou", "410100"},
            {"武汉", "湖北", "wuhan", "420100"}, {"长沙", "湖南", "changsha", "430100"},
            {"广州", "广东", "guangzhou", "440100"}, {"深圳", "广东", "shenzhen", "440300"},
            {"南宁", "广西", "nanning", "450100"}, {"海口", "海南", "haikou", "460100"},
            {"重庆", "重庆", "chongqing", "500100"}, {"成都", "四川", "chengdu", "510100"},
            {"贵阳", "贵州", "guiyang", "520100"}, {"昆明", "云南", "kunming", "530100"},
            {"拉萨", "西藏", "lasa", "540100"}, {"西安", "陕西", "xian", "610100"},
            {"兰州", "甘肃", "lanzhou", "620100"}, {"西宁", "青海", "xining", "630100"},
            {"银川", "宁夏", "yinchuan", "640100"}, {"乌鲁木齐", "新疆", "wulumuqi", "650100"},
    };

    static LocatedCity lastLocation;
    static int lastState = LocateState.LOCATING;

    private OnPickListener onPickListener;
    private TextView locationView;

    void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setGravity(Gravity.END);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (onPickListener != null) {
                onPickListener.onCancel();
            }
        });
        root.addView(cancel);

        View location = inflater.inflate(R.layout.cp_list_item_location_layout, root, false);
        locationView = location.findViewById(R.id.cp_list_item_location);
        locationView.setOnClickListener(v -> {
            if (lastState == LocateState.SUCCESS && lastLocation != null) {
                pick(0, lastLocation);
            } else if (lastState == LocateState.FAILURE) {
                lastState = LocateState.LOCATING;
                showLocation();
                if (onPickListener != null) {
                    onPickListener.onLocate();
                }
            }
        });
        root.addView(location);
        showLocation();

        final List<City> cities = new ArrayList<>();
        for (String[] city : CITIES) {
            cities.add(new City(city[0], city[1], city[2], city[3]));
        }
        Collections.sort(cities, (a, b) -> a.getPinyin().compareTo(b.getPinyin()));
        final List<Object> rows = new ArrayList<>();
        for (City city : cities) {
            if (rows.isEmpty() || !((City) rows.get(rows.size() - 1)).getSection().equals(city.getSection())) {
                rows.add(city.getSection());
            }
            rows.add(city);
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<Object>(requireContext(), android.R.layout.simple_list_item_1, rows) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Object item = rows.get(position);
                boolean section = item instanceof String;
                row.setText(section ? (String) item : ((City) item).getName());
                row.setBackgroundColor(section ? Color.rgb(0xF2, 0xF2, 0xF2) : Color.WHITE);
                return row;
            }

            @Override
            public boolean isEnabled(int position) {
                return rows.get(position) instanceof City;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> pick(position, (City) rows.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    void showLocation() {
        if (locationView == null) {
            return;
        }
        if (lastState == LocateState.SUCCESS && lastLocation != null) {
            locationView.setText(lastLocation.getName());
        } else if (lastState == LocateState.FAILURE) {
            locationView.setText("定位失败，点击重试");
        } else {
            locationView.setText("正在定位…");
        }
    }

    private void pick(int position, City city) {
        dismiss();
        if (onPickListener != null) {
            onPickListener.onPick(position, city);
        }
    }
}
