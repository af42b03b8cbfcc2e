/*
 * Shows a full-width dialog with three linked wheels for picking a province, city and county from
 * the AddressData tables, and reports the choice through a SelectAddressCallBack. getContentView
 * inflates the layout into contentView, and initDialog then looks up the widgets inside it and
 * wires the listeners, so getContentView has to run first. Turning an upper wheel refills the
 * wheel below it. Every wheel change rebuilds a dash-joined name string and index string, which
 * the confirm button hands to the callback. show and dismiss slide contentView in and out with
 * animations.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import com.raldanor.log.Logger;
import com.raldanor.resloader.ReflectResource;
import com.norlatro.layout.base.BaseNothingDialog;
import com.norlatro.layout.callback.function.SelectAddressCallBack;
import com.norlatro.layout.dialogmanager.DialogManager2;
import com.norlatro.layout.util.DensityUtils;
import com.norlatro.layout.widget.selectzoneutils.AddressData;
import com.norlatro.layout.widget.selectzoneutils.ArrayWheelAdapter;
import com.norlatro.layout.widget.selectzoneutils.CountryAdapter;
import com.norlatro.layout.widget.selectzoneutils.OnWheelChangedListener;
import com.norlatro.layout.widget.selectzoneutils.WheelView;
import com.ylwl.fixpatch.AntilazyLoad;

public class SelectAddressDialog extends BaseNothingDialog {

	private View contentView;
    private WheelView countryWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;
    /**
     * These hold the same arrays as AddressData.CITIES and AddressData.COUNTIES, indexed
     * [province][city] and [province][city][county]; the listeners read names straight from
     * AddressData, so the wheels and strings index the same data.
     */
    private String[][] cities;
    private String[][][] counties;
	private SelectAddressCallBack callback;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * The three names joined by dashes; it is set only inside the wheel listeners.
	 */
	private String selectedAddress;
	private String selectedCode;
	/**
	 * The wheel positions joined by dashes, e.g. province 2, city 0, county 0 gives "2-0-0";
	 * confirm copies it into selectedCode.
	 */
	private String selectedIndex;
	/**
	 * Starting positions in the same dash format as selectedIndex; empty falls back to "1-1-1" in
	 * initListener.
	 */
	private String defaultAddress;

	public SelectAddressDialog(Context context, SelectAddressCallBack callback) {
		super(context);
		this.callback = callback;
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	/**
	 * Swaps in a fresh adapter over the row data[index] and resets the wheel to its first item, so
	 * a child wheel always starts at position 0 after its parent moves.
	 */
	private void populateWheel(WheelView self, String[][] data, int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), data[index]);
        adapter.setTextSize(14);
        self.setViewAdapter(adapter);
        self.setCurrentItem(0);
    }

    /**
     * Same as the overload above, but it takes the row of the three-level table that one province
     * index and one city index pick.
     */
    private void populateWheel(WheelView self, String[][][] data, int index1, int index2) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), data[index1][index2]);
        adapter.setTextSize(14);
        self.setViewAdapter(adapter);
        self.setCurrentItem(0);
    }
	/**
	 * This calls the base dismiss directly, because this class's own dismiss only starts the exit
	 * animation and would otherwise run again.
	 */
	private void dismissNow() {
		super.dismiss();
	}


	/**
	 * Needs the wheels and buttons from initView; the listeners are added before the default
	 * positions are set, so if setCurrentItem reports changes, the dependent wheels and strings
	 * follow the default.
	 */
	private void initListener() {
        countryWheel.addChangingListener(new OnWheelChangedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Refills the city wheel with the new province's cities and resets it to 0 before
                // the strings are built, so the city index read below is valid for that province.
                populateWheel(cityWheel, cities, newValue);
                selectedAddress = AddressData.PROVINCES[countryWheel.getCurrentItem()] + "-" +
                        AddressData.CITIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()] + "-" +
                        AddressData.COUNTIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                selectedIndex = countryWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem();
                Logger.v(countryWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem());


            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The county list depends on both the current province and the new city.
                populateWheel(countyWheel, counties, countryWheel.getCurrentItem(), newValue);
                selectedAddress = AddressData.PROVINCES[countryWheel.getCurrentItem()] + "-" +
                        AddressData.CITIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()] + "-" +
                        AddressData.COUNTIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
                selectedIndex = countryWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem();
                Logger.v(countryWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem());
            }
        });
			
		countyWheel.addChangingListener(new OnWheelChangedListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(AntilazyLoad.class);
					}
				}

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedAddress = AddressData.PROVINCES[countryWheel.getCurrentItem()] + "-" +
                        AddressData.CITIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()] + "-" +
                        AddressData.COUNTIES[countryWheel.getCurrentItem()][cityWheel.getCurrentItem()][countyWheel.getCurrentItem()];
				selectedIndex = countryWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem();
				Logger.v(countryWheel.getCurrentItem() + "-" + cityWheel.getCurrentItem() + "-" + countyWheel.getCurrentItem());
				}
			});

        // Parses three dash-separated integers. Example: "3-0-2" has a city part of 0, so the
        // middle branch selects province 3, city 1, county 2. If the province part is 0, all three
        // wheels go to 1 and only that first part is parsed. Too few parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        defaultAddress = TextUtils.isEmpty(defaultAddress) ? "1-1-1" : defaultAddress;
        String[] strs = defaultAddress.split("-");
        if (Integer.parseInt(strs[0]) == 0) {
            countryWheel.setCurrentItem(1);
            cityWheel.setCurrentItem(1);
            countyWheel.setCurrentItem(1);
        } else if (Integer.parseInt(strs[1]) == 0) {
            countryWheel.setCurrentItem(Integer.parseInt(strs[0]));
            cityWheel.setCurrentItem(1);
            countyWheel.setCurrentItem(Integer.parseInt(strs[2]));
        } else {
            countryWheel.setCurrentItem(Integer.parseInt(strs[0]));
            cityWheel.setCurrentItem(Integer.parseInt(strs[1]));
            countyWheel.setCurrentItem(Integer.parseInt(strs[2]));
        }

		confirmButton.setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(AntilazyLoad.class);
					}
				}

				@Override
				public void onClick(View v) {
				// The code reported to the caller is the index string, not the names.
				selectedCode = selectedIndex;
				if (callback != null) {
					callback.onSelectAddressResult(selectedAddress, selectedCode);
				}
				// Closing goes through DialogManager2 instead of calling dismiss here.
				DialogManager2.getInstance().dismissSelectAddressDialog();
				}
			});

		// Cancel closes the dialog without calling the callback.
		cancelButton.setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(AntilazyLoad.class);
					}
				}

				@Override
				public void onClick(View v) {
					DialogManager2.getInstance().dismissSelectAddressDialog();
				}
			});
	}


	/**
	 * Widgets are found by resource name inside contentView, so getContentView must already have
	 * run.
	 */
	private void initView() {
		confirmButton = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView,"mixsdk_id_btn_confirm");
		cancelButton = (Button)  ReflectResource.getInstance(mContext).getWidgetView(contentView,"mixsdk_id_btn_cancel");

        countryWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"mixsdk_id_wheelcity_country");
        // The province wheel shows 3 rows and the two lower wheels show 5 each.
        countryWheel.setVisibleItems(3);
        countryWheel.setViewAdapter(new CountryAdapter(getContext()));
        cities = AddressData.CITIES;
        counties = AddressData.COUNTIES;

        // setup city spinner
        cityWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"mixsdk_id_wheelcity_city");
        cityWheel.setVisibleItems(5);

        // setup ccity spinner
        countyWheel = (WheelView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"mixsdk_id_wheelcity_ccity");
        countyWheel.setVisibleItems(5);
	}

	@Override
	public void initDialog() {
		initView();
		initListener();

	}

	@Override
	public void dismiss() {
		Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext,"mixsdk_anim_photo_dialog_out");
		animation.setAnimationListener(new Animation.AnimationListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissNow();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		contentView.startAnimation(animation);
	}

	@Override
	public View getContentView() {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select_address");
		return contentView;
	}

	@Override
	public void show() {
		super.show();
		Animation animation = ReflectResource.getInstance(mContext).getAnim(mContext,"mixsdk_anim_photo_dialog_in");
		contentView.setAnimation(animation);
		WindowManager.LayoutParams attributes = null;
		Window window = getWindow();
		if (window != null) {
			attributes = getWindow().getAttributes();
			attributes.x = 0;
			// Places the window at x 0 with a vertical offset from DensityUtils, at full screen
			// width and content height.
			attributes.y =  DensityUtils.getDialogOffsetY(mContext);
			attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
			attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Applies the edited attributes to the window.
		onWindowAttributesChanged(attributes);
		setCanceledOnTouchOutside(true);
	}

}
