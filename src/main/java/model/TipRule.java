package model;

import java.io.Serializable;
public class TipRule implements Serializable {
}
