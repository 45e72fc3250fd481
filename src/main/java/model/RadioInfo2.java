package model;

import java.io.Serializable;
public class RadioInfo2 implements Serializable {
}
