package model;

import java.io.Serializable;
public class CrossClientPlayList implements Serializable {
}
