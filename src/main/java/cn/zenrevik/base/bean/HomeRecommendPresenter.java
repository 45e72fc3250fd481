package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The third-party (partner) info that App keeps as thirdInfo.
 */
public class HomeRecommendPresenter implements Serializable {
}
