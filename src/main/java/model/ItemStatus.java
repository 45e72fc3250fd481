package model;

import java.io.Serializable;
public class ItemStatus implements Serializable {
}
