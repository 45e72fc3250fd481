package model;

import java.io.Serializable;
public class CrossClientPlayListInfo implements Serializable {
}
