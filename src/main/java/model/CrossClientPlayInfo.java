package model;

import java.io.Serializable;
public class CrossClientPlayInfo implements Serializable {
}
