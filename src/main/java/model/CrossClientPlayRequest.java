package model;

import java.io.Serializable;
public class CrossClientPlayRequest implements Serializable {
}
