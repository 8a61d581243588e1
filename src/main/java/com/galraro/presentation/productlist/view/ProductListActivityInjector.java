package com.galraro.presentation.productlist.view;

import app.productlist.mapping.ProductListPresenter;
import app.core.util.image.ImageManager;
import com.google.gson.f_2;
import com.galraro.application.config.AppConfig;

/**
 * Field setters for ProductListActivity. Each stores its argument unchanged, and calling one again
 * replaces the earlier value.
 */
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

  public static void injectGson(ProductListActivity instance, f_2 gson) {
    instance.gson = gson;
  }
}
