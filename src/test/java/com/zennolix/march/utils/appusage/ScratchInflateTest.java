package com.zennolix.march.utils.appusage;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.march.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchInflateTest {
    @Test
    public void inflateD() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        System.out.println("STEP p1");
        View p = LayoutInflater.from(a).inflate(R.layout.p1, new FrameLayout(a), false);
        com.airbnb.lottie.LottieAnimationView l = p.findViewById(R.id.r8);
        l.setAnimation(R.raw.d);
        l.playAnimation();
        System.out.println("STEP p1 ok");
        View v = LayoutInflater.from(a).inflate(R.layout.D, new FrameLayout(a), false);
        System.out.println("STEP D ok " + v);
    }
}
