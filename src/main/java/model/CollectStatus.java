package model;

import java.io.Serializable;
public class CollectStatus implements Serializable {
}
