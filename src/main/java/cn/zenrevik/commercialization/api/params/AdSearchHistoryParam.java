package cn.zenrevik.commercialization.api.params;

import java.io.Serializable;
public class AdSearchHistoryParam implements Serializable {
}
