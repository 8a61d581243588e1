/*
 * Static setters that give a ProductListActivity its image manager, ProductListPresenter,
 * AppConfig and Gson. Each one overwrites a single field with the argument unchanged.
 */
package com.galraro.presentation.productlist.view;

import app.productlist.mapping.ProductListPresenter;
import app.core.common.image.ImageManager;
import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;

public final class ProductListActivityInjector {
  public static void injectImageLoader(ProductListActivity instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  public static void injectPresenter(ProductListActivity instance, ProductListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectApplicationComponent(ProductListActivity instance,
      AppConfig configuration) {
    instance.configuration = configuration;
  }

  /**
   * Like the other setters here, this one assigns without a null check.
   */
  public static void injectGson(ProductListActivity instance, Gson gson) {
    instance.gson = gson;
  }
}
