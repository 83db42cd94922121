/*
 * Draws a home-screen weather widget whose flipper has three pages: a quote, current conditions
 * with four hourly slots, and five daily slots. onUpdate sets up the shared fields, then for each
 * widget id builds a RemoteViews, applies the background color and calls updater. updater loads
 * the Frag row with ordinal 0; without the widget purchase it fills placeholders at once.
 * Otherwise it gets a location, reuses the stored model or fetches a forecast, writes the result
 * back to the row, and posts the view fill to the main looper. onReceive advances the flipper on
 * taps and reruns onUpdate for refresh and auto-update broadcasts. rv, widgetId, frag, quote and
 * weatherModel are instance fields read by updateView, so they must describe the widget being
 * drawn when it runs.
 */
package com.lordedex.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.RemoteViews;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.gson.Gson;
import com.lordedex.weather.Constants;
import com.lordedex.weather.IAP.IAPHelper;
import com.lordedex.weather.MainActivity;
import com.lordedex.weather.R;
import com.lordedex.weather.client.weather.WeatherHelper;
import com.lordedex.weather.client.weather.models.WeatherModel;
import com.lordedex.weather.client.weather.models.WeatherModelCurrently;
import com.lordedex.weather.client.weather.models.WeatherModelDailyData;
import com.lordedex.weather.client.weather.models.WeatherModelHourlyData;
import com.lordedex.weather.drawer.settings.settingsEnum.WidgetTextColorEnum;
import com.lordedex.weather.fragmentController.MainFragHelper;
import com.lordedex.weather.helpers.Facade;
import com.lordedex.weather.lib.STLocation;
import com.lordedex.weather.persist.SharedPreference;
import com.lordedex.weather.persist.db.DBManagerQuote;
import com.lordedex.weather.persist.db.model.Frag;
import com.lordedex.weather.persist.db.model.FragDao;
import com.lordedex.weather.persist.db.model.Quote;
import com.lordedex.weather.struct.LocationEvt;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each update writes its per-widget values into the fields below before the private fill methods
 * read them, so those methods work only after init or the posted runnable has set them.
 */
public class WidgetDefaultProvider extends AppWidgetProvider {
	/**
	 * Broadcast action that onReceive treats like a refresh tap, rerunning the whole update.
	 */
	public final static String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
	
	/**
	 * Actions carried by the broadcasts that getViewFlipperIntent and getPendingSelfIntent build,
	 * matched again in onReceive.
	 */
	private static final String EVT_VIEW_FLIPPER = "viewflipper";
	private static final String EVT_REFRESH = "refresh";
	
	/**
	 * Set by onUpdate, onEnabled and onReceive; the continuations in updater and vF1Icon read it
	 * later.
	 */
	private Context context;
	
	private AppWidgetManager manager;
	
	/**
	 * The views and id of the widget currently being built; updateView pushes rv to widgetId.
	 */
	private RemoteViews rv;
	private int widgetId;
	
	/**
	 * frag is the Frag row with ordinal 0, weatherModel is its decoded or freshly fetched
	 * forecast, and quote is the text shown on the first page.
	 */
	private Frag frag;
	private FragDao fragDao;
	private Quote quote;
	private WeatherModel weatherModel;
	
	private Gson gson;
	private MainFragHelper helper;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		this.manager = appWidgetManager;

		// Facade.daoSession must already be set up when the first update arrives.
		fragDao = Facade.daoSession.getFragDao();
		
		// The previous update's location client is let go before a new one replaces it.
		if (Facade.stLocationWidget != null) {
			Facade.stLocationWidget.disconnect();
		}
		Facade.stLocationWidget = new STLocation(context, true);
		gson = new Gson();
		helper = MainFragHelper.getInstance();
		
		ComponentName thisWidget = new ComponentName(context, WidgetDefaultProvider.class);
		
		// The appWidgetIds argument is never read; the ids come from the manager for this
		// provider, which is why onReceive can pass null.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			// A new RemoteViews for each widget keeps one widget's actions from piling onto the
			// next one's.
			rv = new RemoteViews(context.getPackageName(), R.layout.widget_default);
			
			// init stores widgetId before the next line, so the flipper intent carries this
			// widget's id.
			init(context, widgetId);
			
			rv.setOnClickPendingIntent(R.id.ViewFlipper01, getViewFlipperIntent(context));

			// Pushes the background and click intents now; for a purchased widget the weather data
			// arrives later from the runnable posted in updater.
			appWidgetManager.updateAppWidget(widgetId, rv);
		}
	}
	
	
	@Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onUpdate sets the context again, so this only matters before the first update.
        this.context = context;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		this.context = context;
		
		// A tap sends only showNext through partiallyUpdateAppWidget, so the other views keep
		// their content; a missing id extra falls back to 0.
		if (EVT_VIEW_FLIPPER.equals(intent.getAction())) {
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_default);
			rv.showNext(R.id.ViewFlipper01);
			AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0), rv);
		} else if (EVT_REFRESH.equals(intent.getAction()) || ACTION_AUTO_UPDATE.equals(intent.getAction())) {
			// A new receiver handles each broadcast, so the update starts from onUpdate, which
			// sets up what updater() uses.
			onUpdate(context, AppWidgetManager.getInstance(context), null);
		}
	}
	
	/**
	 * Records the widget id, colors the three page containers, then starts the data update for
	 * that widget.
	 */
	private void init(Context context, int widgetId) {
		this.widgetId = widgetId;

		// The stored preference is mapped to a color int by WidgetHelper, and the same value is
		// applied to each page.
		int backgroundColor = WidgetHelper.getSettingBackgroundColor(SharedPreference.getWidgetBackgroundColor());
		
		rv.setInt(R.id.view_00, "setBackgroundColor", backgroundColor);
		rv.setInt(R.id.view_01, "setBackgroundColor", backgroundColor);
		rv.setInt(R.id.view_02, "setBackgroundColor", backgroundColor);
		
		this.updater();
	}
	
	public void updater() {
		// The loop in onUpdate moves on to the next widget before this update ends, so the
		// widget's own views and id are kept for it.
		final RemoteViews widgetViews = this.rv;
		final int widgetViewsId = this.widgetId;
		// Clearing the session's cached entities makes the query below read the row from the
		// database instead of reusing an object from an earlier run.
		Facade.daoSession.clear();
		// The continuations below use frag without a null check, so a purchased widget needs this
		// row to exist; unique() yields null when no row matches.
		frag = fragDao
				.queryBuilder()
				.where(FragDao.Properties.Ordinal.eq(0))
				.limit(1)
				.unique();
		
		// Without the purchase, placeholders are drawn synchronously and nothing is fetched, and
		// the row is not changed.
		boolean didPurchase = IAPHelper.didPurchase(IAPHelper.IAPType.Widget);
		if (!didPurchase) {
			this.updateView(false);
			return;
		}
		
		// The stored model and quote are loaded first so they can be reused if the location is
		// unchanged and no update is due.
		if (frag != null && frag.getModel() != null) {
			weatherModel = gson.fromJson(frag.getModel(), WeatherModel.class);
			quote = DBManagerQuote.getQuoteDB(frag.getQuoteId());
		}
		
		// getLocation gives a Task of LocationEvt; the first continuation turns it into a forecast
		// task, the second stores the result and draws it.
		Facade.stLocationWidget.getLocation(frag)
		.continueWithTask(new Continuation<LocationEvt, Task<WeatherModel>>() {
			@Override
			public Task<WeatherModel> then(Task<LocationEvt> task) throws Exception {
				// Built from the stored coordinates before the branch below overwrites them; built
				// afterwards, the comparison would always match.
				LocationEvt oldEvt = new LocationEvt(frag.getLatitude(), frag.getLongitude());
				
				LocationEvt evt = task.getResult();
				String city = STLocation.getCity(context, evt);
				
				// frag was selected by ordinal 0, so this branch runs on each pass and saves the
				// new coordinates, city name and address to the row.
				if (frag.getOrdinal() == 0) {
					frag.setLatitude(evt.getLatitude());
					frag.setLongitude(evt.getLongitude());
					frag.setName(city);
					frag.setAddress(STLocation.getAddress(context, evt.getLatitude(), evt.getLongitude()));
					fragDao.update(frag);
				}
				
				// Reuse needs all three: a stored model, a location equal to the stored one by
				// LocationEvt.equals, and shouldUpdateForecast answering false for the last update
				// time.
				if (weatherModel != null) {
					if (evt.equals(oldEvt)) {
						if (!helper.shouldUpdateForecast(frag.getLastUpdatedForecast())) {
							// An already completed task wraps the stored model, so the next
							// continuation receives that very object.
							TaskCompletionSource<WeatherModel> tsk = new TaskCompletionSource<>();
							tsk.trySetResult(weatherModel);
							return tsk.getTask();
						}
					}
				}
				
				// Any other case asks the helper for a new forecast for the current location.
				return helper.getForecast(evt);
			}
		}).continueWith(new Continuation<WeatherModel, Void>() {
			@Override
			public Void then(Task<WeatherModel> task) throws Exception {				
				// A reference comparison: the reuse path hands back the same object, so fetched is
				// false, while a new object from getForecast makes it true; a null result also
				// makes it false.
				boolean fetched = task.getResult() != null && task.getResult() != weatherModel;
				// A null result leaves the previous model in place.
				if (task.getResult() != null) {
					weatherModel = task.getResult();
				}
				// The quote is picked again from the model now in use, replacing the one read from
				// the row.
				quote = DBManagerQuote.getQuote(0, weatherModel, false, true);
				
				// The model, timestamp and timezone are persisted so the next update can compare
				// against them. Only a freshly fetched model moves the timestamp.
				frag.setModel(gson.toJson(weatherModel));
				// Example: a reused model leaves the last update time unchanged, so the next run's
				// shouldUpdateForecast check still measures from the last real fetch.
				if (fetched) {
					frag.setLastUpdatedForecast(new Date());
				}
				frag.setTimezone(weatherModel.getTimezone());
				fragDao.update(frag);
				
				// The views are filled on the main looper, whichever thread completed the task.
				Handler mainHandler = new Handler(context.getMainLooper());
	
				Runnable myRunnable = new Runnable() {
				    @Override
				    public void run() {
				        // The loop in onUpdate may have moved rv and widgetId on to another
				        // widget, so the captured pair is restored before updateView reads them.
				        rv = widgetViews;
				        widgetId = widgetViewsId;
				        updateView(true);
				    } 
				};
				mainHandler.post(myRunnable);
				
				return null;
			}
		});
	}
	
	/**
	 * Fills all three flipper pages with the configured text color and pushes the full views to
	 * widgetId; didPurchase picks real data or placeholders.
	 */
	private void updateView(boolean didPurchase) {
		int textColor = WidgetHelper.getSettingTextColor(SharedPreference.getWidgetTextColor());
		
		// VF0
		this.vF0Init(textColor, didPurchase);
		
		// VF1
		this.vF1InitLeft(textColor, didPurchase);
		// The right half needs hourly data and the left half current data; both read weatherModel,
		// which must be set when didPurchase is true.
		this.vF1InitRight(textColor, didPurchase);
		
		// VF2
		this.vF2Init(textColor, didPurchase);
		
		// Update
		this.manager.updateAppWidget(this.widgetId, this.rv);
	}
	
	/**
	 * Both branches build the same launch intent for MainActivity.
	 */
	private void vF0Init(int textColor, boolean didPurchase) {
		Intent intent;
		if (didPurchase) {
			intent = new Intent(context, MainActivity.class);
		} else {
			intent = new Intent(context, MainActivity.class);
		}
		
		// With no quote object, the text view is left untouched; without the purchase the text is
		// a fixed upgrade message, and a null quote string becomes empty text.
		if (this.quote != null) {
			String thisQuote = "";
			if (didPurchase){
				if (this.quote.getQuote() != null) {
					thisQuote = this.quote.getQuote();
				}
			} else {
				thisQuote = "Please upgrade to use this feature.";
			}
			
			rv.setTextViewText(R.id.view_00_textview_quote, thisQuote);
			rv.setTextColor(R.id.view_00_textview_quote, textColor);
		}
		
		// BLACK picks the black icon drawables; any other setting picks the white ones.
		WidgetTextColorEnum color = SharedPreference.getWidgetTextColor();
		if (color == WidgetTextColorEnum.BLACK) {
			rv.setImageViewResource(R.id.view_00_launch, R.drawable.ic_launch_black_18dp);
			rv.setImageViewResource(R.id.view_00_refresh, R.drawable.ic_autorenew_black_18dp);
		} else {
			rv.setImageViewResource(R.id.view_00_launch, R.drawable.ic_launch_white_18dp);
			rv.setImageViewResource(R.id.view_00_refresh, R.drawable.ic_autorenew_white_18dp);
		}
		
		// Request code 0 and no flags, so every widget shares this one launch intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		// Tapping the quote advances the flipper, the same as tapping the flipper itself.
		rv.setOnClickPendingIntent(R.id.view_00_textview_quote, this.getViewFlipperIntent(context));
		rv.setOnClickPendingIntent(R.id.view_00_launch, pendingIntent);
		rv.setOnClickPendingIntent(R.id.view_00_refresh, this.getPendingSelfIntent(context,  EVT_REFRESH));
	}
	
	/**
	 * A broadcast back to this provider with the given action and request code 0; widgets share it
	 * per action, which suits refresh because onUpdate redraws every widget.
	 */
	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, WidgetDefaultProvider.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	/**
	 * Intents that differ only in extras match the same PendingIntent, so the widget id is also
	 * the request code: each widget keeps its own, carrying its own id.
	 */
	protected PendingIntent getViewFlipperIntent(Context context) {
		Intent intent = new Intent(context, WidgetDefaultProvider.class);
		intent.setAction(EVT_VIEW_FLIPPER);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
		return PendingIntent.getBroadcast(context, this.widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Left half of the second page: city name from frag, summary and temperature from the current
	 * conditions, or dash placeholders.
	 */
	private void vF1InitLeft(int textColor, boolean didPurchase) {
		if (didPurchase) {
			WeatherModelCurrently currentlyModel = this.weatherModel.getCurrent();
			
			String currentlyString = currentlyModel.getSummary();
			rv.setTextViewText(R.id.view_01_textview_main_city, this.frag.getName());
			rv.setTextColor(R.id.view_01_textview_main_city, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_main_summary, currentlyString);
			rv.setTextColor(R.id.view_01_textview_main_summary, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_main_temp, WeatherHelper.tempString(currentlyModel.getTemperature()));
			rv.setTextColor(R.id.view_01_textview_main_temp, textColor);
		} else {
			rv.setTextViewText(R.id.view_01_textview_main_city, "City");
			rv.setTextColor(R.id.view_01_textview_main_city, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_main_summary, "--");
			rv.setTextColor(R.id.view_01_textview_main_summary, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_main_temp, "--\u00B0");
			rv.setTextColor(R.id.view_01_textview_main_temp, textColor);
		}
	}
	
	/**
	 * Renders an icon glyph in the weather font into a transparent 160 by 84 bitmap so the asset
	 * font can appear in RemoteViews. Text size 65, centered at x 80 with the baseline at y 60, in
	 * the text color.
	 */
	private Bitmap vF1Icon(String code, int textColor) {
		Bitmap myBitmap = Bitmap.createBitmap(160, 84, Bitmap.Config.ARGB_4444);
		
		Canvas myCanvas = new Canvas(myBitmap);
		Paint paint = new Paint();
		// The font is loaded from assets on each call, once per icon slot drawn.
		Typeface clock = Typeface.createFromAsset(this.context.getAssets(), Constants.weatherFontPath);
		
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(clock);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(65);
		paint.setTextAlign(Paint.Align.CENTER);
		myCanvas.drawText(code, 80, 60, paint);
		
		return myBitmap;
	}
	
	private void vF1InitRight(int textColor, boolean didPurchase) {
		if (didPurchase) {
			// Hourly entries 1 to 4 supply the times, icons and temperatures, so the array needs at least
			// five entries.
			WeatherModelHourlyData[] hourlyModel = this.weatherModel.getHourly().getHourlyArr();
			// "ha" gives the hour and marker, such as 3PM, in the device's default time zone, not
			// the timezone stored on the row.
			SimpleDateFormat sdf = new SimpleDateFormat("ha");
			
			// Entry 0 is skipped; entries 1 to 4 fill slots 00 to 03.
			WeatherModelHourlyData data = hourlyModel[1];
			// Entry times are in seconds, so 1000 seconds become 1,000,000 milliseconds for Date;
			// the long literal keeps the product from overflowing int.
			String time = sdf.format(new Date(data.getTime() * 1000L));
			rv.setTextViewText(R.id.view_01_textview_time_00, time);
			rv.setTextColor(R.id.view_01_textview_time_00, textColor);
			String icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_00, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_00, WeatherHelper.tempString(data.getTemperature()));
			rv.setTextColor(R.id.view_01_textview_temp_00, textColor);
			
			data = hourlyModel[2];
			time = sdf.format(new Date(data.getTime() * 1000L));
			rv.setTextViewText(R.id.view_01_textview_time_01, time);
			rv.setTextColor(R.id.view_01_textview_time_01, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_01, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_01, WeatherHelper.tempString(data.getTemperature()));
			rv.setTextColor(R.id.view_01_textview_temp_01, textColor);
			
			data = hourlyModel[3];
			time = sdf.format(new Date(data.getTime() * 1000L));
			rv.setTextViewText(R.id.view_01_textview_time_02, time);
			rv.setTextColor(R.id.view_01_textview_time_02, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_02, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_02, WeatherHelper.tempString(data.getTemperature()));
			rv.setTextColor(R.id.view_01_textview_temp_02, textColor);
			
			data = hourlyModel[4];
			time = sdf.format(new Date(data.getTime() * 1000L));
			rv.setTextViewText(R.id.view_01_textview_time_03, time);
			rv.setTextColor(R.id.view_01_textview_time_03, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_03, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_03, WeatherHelper.tempString(data.getTemperature()));
			rv.setTextColor(R.id.view_01_textview_temp_03, textColor);
		} else {
			rv.setTextViewText(R.id.view_01_textview_time_00, "--");
			rv.setTextColor(R.id.view_01_textview_time_00, textColor);
			// Placeholder slots show the clear-day glyph with dashes for time and temperature.
			String icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_00, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_00, "--\u00B0");
			rv.setTextColor(R.id.view_01_textview_temp_00, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_time_01, "--");
			rv.setTextColor(R.id.view_01_textview_time_01, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_01, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_01, "--\u00B0");
			rv.setTextColor(R.id.view_01_textview_temp_01, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_time_02, "--");
			rv.setTextColor(R.id.view_01_textview_time_02, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_02, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_02, "--\u00B0");
			rv.setTextColor(R.id.view_01_textview_temp_02, textColor);
			
			rv.setTextViewText(R.id.view_01_textview_time_03, "--");
			rv.setTextColor(R.id.view_01_textview_time_03, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_01_imageview_icon_03, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_01_textview_temp_03, "--\u00B0");
			rv.setTextColor(R.id.view_01_textview_temp_03, textColor);
		}
	}
	
	/**
	 * Third page: daily entries 1 to 5 fill slots 00 to 04, so the daily array needs at least six
	 * entries; "EEE" gives a short weekday name.
	 */
	private void vF2Init(int textColor, boolean didPurchase) {
		if (didPurchase) {
			WeatherModelDailyData[] dailyModel = this.weatherModel.getDaily().getDailyArr();
			SimpleDateFormat sdf = new SimpleDateFormat("EEE");
			
			WeatherModelDailyData data = dailyModel[1];
			String time = sdf.format(new Date(data.getTime() * 1000L));
			// Maximum first, then minimum, joined by " | "; the placeholder branch keeps the same
			// layout with dashes.
			String temps = WeatherHelper.tempString(data.getTemperatureMax()) + " | " + WeatherHelper.tempString(data.getTemperatureMin());
			rv.setTextViewText(R.id.view_02_textview_time_00, time);
			rv.setTextColor(R.id.view_02_textview_time_00, textColor);
			String icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_00, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_00, temps);
			rv.setTextColor(R.id.view_02_textview_temp_00, textColor);
			
			data = dailyModel[2];
			time = sdf.format(new Date(data.getTime() * 1000L));
			temps = WeatherHelper.tempString(data.getTemperatureMax()) + " | " + WeatherHelper.tempString(data.getTemperatureMin());
			rv.setTextViewText(R.id.view_02_textview_time_01, time);
			rv.setTextColor(R.id.view_02_textview_time_01, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_01, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_01, temps);
			rv.setTextColor(R.id.view_02_textview_temp_01, textColor);
			
			data = dailyModel[3];
			time = sdf.format(new Date(data.getTime() * 1000L));
			temps = WeatherHelper.tempString(data.getTemperatureMax()) + " | " + WeatherHelper.tempString(data.getTemperatureMin());
			rv.setTextViewText(R.id.view_02_textview_time_02, time);
			rv.setTextColor(R.id.view_02_textview_time_02, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_02, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_02, temps);
			rv.setTextColor(R.id.view_02_textview_temp_02, textColor);
			
			data = dailyModel[4];
			time = sdf.format(new Date(data.getTime() * 1000L));
			temps = WeatherHelper.tempString(data.getTemperatureMax()) + " | " + WeatherHelper.tempString(data.getTemperatureMin());
			rv.setTextViewText(R.id.view_02_textview_time_03, time);
			rv.setTextColor(R.id.view_02_textview_time_03, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_03, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_03, temps);
			rv.setTextColor(R.id.view_02_textview_temp_03, textColor);
			
			data = dailyModel[5];
			time = sdf.format(new Date(data.getTime() * 1000L));
			temps = WeatherHelper.tempString(data.getTemperatureMax()) + " | " + WeatherHelper.tempString(data.getTemperatureMin());
			rv.setTextViewText(R.id.view_02_textview_time_04, time);
			rv.setTextColor(R.id.view_02_textview_time_04, textColor);
			icon = WeatherHelper.icon(data.getIcon());
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_04, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_04, temps);
			rv.setTextColor(R.id.view_02_textview_temp_04, textColor);
		} else {
			// Each placeholder slot uses "--" for the day and "--° | --°" for the temperatures.
			rv.setTextViewText(R.id.view_02_textview_time_00, "--");
			rv.setTextColor(R.id.view_02_textview_time_00, textColor);
			String icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_00, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_00, "--\u00B0 | --\u00B0");
			rv.setTextColor(R.id.view_02_textview_temp_00, textColor);
			
			rv.setTextViewText(R.id.view_02_textview_time_01, "--");
			rv.setTextColor(R.id.view_02_textview_time_01, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_01, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_01, "--\u00B0 | --\u00B0");
			rv.setTextColor(R.id.view_02_textview_temp_01, textColor);
			
			rv.setTextViewText(R.id.view_02_textview_time_02, "--");
			rv.setTextColor(R.id.view_02_textview_time_02, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_02, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_02, "--\u00B0 | --\u00B0");
			rv.setTextColor(R.id.view_02_textview_temp_02, textColor);
			
			rv.setTextViewText(R.id.view_02_textview_time_03, "--");
			rv.setTextColor(R.id.view_02_textview_time_03, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_03, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_03, "--\u00B0 | --\u00B0");
			rv.setTextColor(R.id.view_02_textview_temp_03, textColor);
			
			rv.setTextViewText(R.id.view_02_textview_time_04, "--");
			rv.setTextColor(R.id.view_02_textview_time_04, textColor);
			icon = WeatherHelper.icon("clear-day");
			rv.setImageViewBitmap(R.id.view_02_imageview_icon_04, this.vF1Icon(icon, textColor));
			rv.setTextViewText(R.id.view_02_textview_temp_04, "--\u00B0 | --\u00B0");
			rv.setTextColor(R.id.view_02_textview_temp_04, textColor);
		}
	}
	
	/**
	 * Only the superclass handling runs when widgets are removed.
	 */
	@Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
