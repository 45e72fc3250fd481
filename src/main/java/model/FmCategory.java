package model;

import java.io.Serializable;
public class FmCategory implements Serializable {
}
