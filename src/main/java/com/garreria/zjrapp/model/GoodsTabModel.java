package com.garreria.zjrapp.model;

/**
 * Same server method and shape as GoodsSortModel.
 */
public class GoodsTabModel extends GoodsSortModel {
}
