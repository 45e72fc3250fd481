package bean;

import java.io.Serializable;
public class CategoryInfo implements Serializable {
}
