package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.zenrevik.bean.ClassifyBean;

import java.util.List;

/**
 * The audiobook categories, shared by the category page and its child pages.
 */
public class ClassifyListViewModel extends ViewModel {
    private final MutableLiveData<List<ClassifyBean>> classifyData = new MutableLiveData<>();

    public LiveData<List<ClassifyBean>> getClassifyData() {
        return classifyData;
    }

    public void setClassifyData(List<ClassifyBean> classifies) {
        classifyData.setValue(classifies);
    }
}
