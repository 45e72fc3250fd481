package model;

import java.io.Serializable;
public class TryInfo implements Serializable {
}
