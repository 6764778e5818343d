package me.velterio.xxx.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

/**
 * Shows the logged-in member's user ID as a QR code. The page always requires login, so a user ID
 * is stored whenever it is shown.
 */
public class QRFragment extends BaseFragment {

    public static QRFragment newInstance() {
        return new QRFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr, container, false);
        ImageView qrImage = view.findViewById(R.id.qr_image);
        int size = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
        qrImage.setImageBitmap(createQRCode(String.valueOf(PreferenceUseCase.getUserID(getActivity())), size));
        TypefaceUtil.setFont(view);
        return view;
    }

    /**
     * contents drawn as a black-on-white QR code of size x size pixels, or null if it cannot be
     * encoded.
     */
    private Bitmap createQRCode(String contents, int size) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
