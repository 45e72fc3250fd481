package model;

import java.io.Serializable;
public class CrossClientPlayResult implements Serializable {
}
