package model;

import java.io.Serializable;
public class CrossClientPlayListResult implements Serializable {
}
