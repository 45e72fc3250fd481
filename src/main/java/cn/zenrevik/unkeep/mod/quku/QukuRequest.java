package cn.zenrevik.unkeep.mod.quku;

import java.io.Serializable;
public class QukuRequest implements Serializable {
}
