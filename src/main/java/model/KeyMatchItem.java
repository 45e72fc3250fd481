package model;

import java.io.Serializable;
public class KeyMatchItem implements Serializable {
}
