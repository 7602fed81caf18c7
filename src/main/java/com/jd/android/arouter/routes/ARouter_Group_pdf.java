/*
 * Registers the single ACTIVITY route of the "pdf" group into a caller-supplied map.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.weltetia.app.reader.pdf.ui.PDFActivity;

import java.util.Map;

public class ARouter_Group_pdf implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> map) {
    // The key names MuPDFActivity, but the class bound to it is PDFActivity.
    map.put("/pdf/MuPDFActivity", RouteMeta.build(RouteType.ACTIVITY, PDFActivity.class, "/pdf/mupdfactivity", "pdf", null, -1, Integer.MIN_VALUE));
  }
}
