package model;

import java.io.Serializable;
public class RecommendItem implements Serializable {
}
