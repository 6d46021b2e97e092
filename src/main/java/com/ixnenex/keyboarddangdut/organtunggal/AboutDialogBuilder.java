package com.ixnenex.keyboarddangdut.organtunggal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogBuilder {

  static AlertDialog createAboutDialog(final Context context) {

    final String appName = context.getString(R.string.app_name);
    // The app name is the single format argument, so the title resource needs a placeholder to
    // show it.
    final String title = context.getString(R.string.about_dialog_title, appName);

    // using custom view so we can update layout fields
    final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
    // Inflating through the themed wrapper, not the raw context, is what gives the content views
    // the AboutDialog style; the null root means the layout's own root params are not applied
    // here.
    final View contentView = View.inflate(themedContext, R.layout.about_dialog, null);

    // app version
    TextView versionTxt = (TextView)contentView.findViewById(R.id.app_version);
    if (versionTxt != null) {
      String version = getAppVersion(context);
      String txt = context.getString(R.string.about_dialog_app_version, version);
      // The text goes through Html.fromHtml, so markup in the format string renders; if the
      // package lookup failed, the placeholder gets the empty default from getAppVersion.
      versionTxt.setText(Html.fromHtml(txt));
    }

    // developer name
    TextView developedByTxt = (TextView)contentView.findViewById(R.id.app_developer);
    if (developedByTxt != null) {
      // The bold tags in the argument only take effect because the result is parsed by
      // Html.fromHtml on the next line.
      String txt = context.getString(R.string.about_dialog_developed_by, "<b>Example Developer</b>");
      developedByTxt.setText(Html.fromHtml(txt));
      // Forced visible whatever the layout's initial visibility is.
      developedByTxt.setVisibility(View.VISIBLE);
    }

    // build version
    TextView buildTxt = (TextView)contentView.findViewById(R.id.build_version);
    if (buildTxt != null) {
      String version = "4.6.2/" + 336;
      String txt = context.getString(R.string.about_dialog_build_version, version);
      // Plain setText, unlike the version and developer lines, so any markup in this format string
      // would appear literally.
      buildTxt.setText(txt);
    }

    // copyright
    TextView copyrightTxt = (TextView)contentView.findViewById(R.id.copyright);
    if (copyrightTxt != null) {
      String txt = context.getString(R.string.about_dialog_copyright, "2016");
      copyrightTxt.setText(txt);
    }

    // always show separator
    View separator = contentView.findViewById(R.id.about_separator);
    if (separator != null) {
      separator.setVisibility(View.VISIBLE);
    }

    View andromoLink = contentView.findViewById(R.id.about_andromo);
    if (andromoLink != null) {
      // GONE rather than INVISIBLE, so these views take no space in the layout.
      andromoLink.setVisibility(View.GONE);
    }

    View promoLogo = contentView.findViewById(R.id.andromo_logo);
    if (promoLogo != null) {
      promoLogo.setVisibility(View.GONE);
    }
    View promoBanner = contentView.findViewById(R.id.andromo_banner);
    if (promoBanner != null) {
      promoBanner.setVisibility(View.GONE);
    }

    // custom text is hidden
    TextView customText = (TextView)contentView.findViewById(R.id.custom_text);
    if (customText != null) {
      customText.setVisibility(View.GONE);
    }

    Analytics.isEnabled();

    // analytics privacy notice
    View noticeText = contentView.findViewById(R.id.analytics_notice);
    if (noticeText != null) {
      noticeText.setVisibility(View.GONE);
    }

    // use themedContext so title and buttons get theme styles
    return (new AlertDialog.Builder(themedContext))
        .setTitle(title)
        .setView(contentView)
        .setPositiveButton(android.R.string.ok, null)
        .setIcon(R.drawable.ic_launcher_icon)
        .create();
  }

  /**
   * Returns versionName of the context's own package; NameNotFoundException is checked, and if it
   * is thrown the method returns the initial empty string.
   */
  private static String getAppVersion(Context context) {
    String version = "";
    try {
      PackageManager pm = context.getPackageManager();
      String pkgName = context.getPackageName();
      PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
      version = pkgInfo.versionName;
    } catch (PackageManager.NameNotFoundException ex) {
    }
    return version;
  }

}
