/*
 * Applies a vignette through a RenderScript kernel, or, at quality 0, by stretching a cached
 * vignette drawable over the image. createFilter must run first because it builds vignetteScript,
 * which resetAllocations and runFilter both use. useRepresentation stores the
 * VignetteRepresentation whose center, radii and parameters runFilter reads. runFilter turns those
 * settings into script globals and runs the script's setup invoke. It then checks that the input
 * and output allocations match and runs the per-pixel kernel from input to output.
 */
package com.velvoro.transformation.plugins.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.renderscript.Allocation;
import androidx.renderscript.RSRuntimeException;
import androidx.renderscript.Type;

import i1.VignetteScript;

import m3.FilterRepresentation;

import p3.ScreenInfo;

import sweet.camera.selfie.R;

import t3.VignetteRepresentation;

import w2.ImageFilter;

import z2.FilterEnvironment;

public class FilterVignette extends ImageFilter {

    public VignetteScript vignetteScript;
    public VignetteRepresentation vignetteSettings;
    public Bitmap vignetteBitmap;

    public FilterVignette() {
        mName = "Vignette";
    }

    @Override
    public FilterRepresentation getDefaultRepresentation() {
        return new VignetteRepresentation();
    }

    @Override
    public void createFilter(Resources res, float scaleFactor, int quality) {
        vignetteScript = new VignetteScript(getRenderScriptContext());
    }

    @Override
    public void resetAllocations() {
        int w = getInPixelsAllocation().getType().getX();
        int h = getInPixelsAllocation().getType().getY();

        vignetteScript.setWidth(w);
        vignetteScript.setHeight(h);
    }

    @Override
    public void resetScripts() {
    }

    @Override
    public void bindScriptValues() {
    }

    @Override
    public void useRepresentation(FilterRepresentation representation) {
        vignetteSettings = (VignetteRepresentation) representation;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, int quality) {
        // Quality 0 skips the script: the drawable is decoded once, cached in vignetteBitmap, and
        // painted straight onto src, which is returned modified in place.
        if (quality == 0) {
            if (vignetteBitmap == null) {
                Resources res = ((FilterEnvironment) (getEnvironment().pipeline)).getResources();
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inScaled = false;
                vignetteBitmap = BitmapFactory.decodeResource(res, R.drawable.efiltershow_icon_vignette, opt);
            }
            Canvas canvas = new Canvas(src);
            int l = Math.max(src.getWidth(), src.getHeight());
            // The destination is an l × l square from the origin, so on a 400 × 300 image the
            // overlay is drawn 400 × 400 and the part below row 300 falls outside the bitmap.
            canvas.drawBitmap(vignetteBitmap, null, new Rect(0, 0, l, l), null);
        } else {
            super.apply(src, scaleFactor, quality);
        }
        return src;
    }

    @Override
    public void runFilter() {
        int w = getInPixelsAllocation().getType().getX();
        int h = getInPixelsAllocation().getType().getY();

        // Largest distance from the image center to an edge
        int larger = w / 2;
        // Comparing both halves covers odd sizes: for 101 × 60, 101/2 is 50 but 101 − 50 is 51, so
        // larger ends at 51.
        if (larger < (w - larger)) {
            larger = w - larger;
        }
        if (larger < (h / 2)) {
            larger = (h / 2);
        }
        if (larger < (h - (h / 2))) {
            larger = h - (h / 2);
        }
        // Without a chosen center this fallback is twice the squared half-size, e.g. 2 × 51 × 51 =
        // 5202, and both radii share it.
        float radiusX = 2.0f * larger * larger;
        float[] mappedPoint = new float[2];
        float radiusY = radiusX;
        boolean hasCenter = false;
        // A NaN centerX marks settings with no chosen center, and the image midpoint is used
        // instead.
        if (!Float.isNaN(vignetteSettings.centerX)) {
            hasCenter = true;
        }

        float centerX;
        float centerY;
        if (hasCenter) {

            Matrix mappingMatrix = getOriginalToScreenMatrix(w, h);

            ScreenInfo screen = ScreenInfo.getInstance();
            // Center and radii are stored as fractions of the screen bounds; mapPoints moves the
            // center into image coordinates including translation, while mapVectors maps the radii
            // without translation because they are lengths.
            float centerImageX = screen.bounds.right * vignetteSettings.centerX;
            float centerImageY = screen.bounds.bottom * vignetteSettings.centerY;
            mappedPoint[0] = centerImageX;
            mappedPoint[1] = centerImageY;
            mappingMatrix.mapPoints(mappedPoint);
            centerX = mappedPoint[0];
            centerY = mappedPoint[1];
            float falloffRelativeX = screen.bounds.right * vignetteSettings.radiusX;
            float falloffRelativeY = screen.bounds.bottom * vignetteSettings.radiusY;
            mappedPoint[0] = falloffRelativeX;
            mappedPoint[1] = falloffRelativeY;
            mappingMatrix.mapVectors(mappedPoint);
            radiusX = mappedPoint[0];
            radiusY = mappedPoint[1];
        } else {
            centerX = w / 2;
            centerY = h / 2;
        }

        vignetteScript.setWidth(w);
        vignetteScript.setHeight(h);
        int iScale = vignetteSettings.getParameterValue(0);
        // Script globals are written by their slot index
        float minv = (iScale < 0) ? iScale : 0.0f;
        synchronized (vignetteScript) {
            vignetteScript.setVar(10, minv);
        }

        float maxv = (iScale > 0) ? -iScale : 0.0f;
        synchronized (vignetteScript) {
            vignetteScript.setVar(7, maxv);
        }

        float s = vignetteSettings.getParameterValue(2);
        synchronized (vignetteScript) {
            vignetteScript.setVar(8, s);
        }

        s = vignetteSettings.getParameterValue(3);
        synchronized (vignetteScript) {
            vignetteScript.setVar(9, s);
        }

        vignetteScript.setCenterX(centerX);
        vignetteScript.setCenterY(centerY);
        vignetteScript.setRadiusX(radiusX);
        vignetteScript.setRadiusY(radiusY);
        // Parameter 4 is scaled down by ten, so 25 becomes a strength of 2.5.
        vignetteScript.setStrength(vignetteSettings.getParameterValue(4) / 10.0f);
        // The setup invoke runs after all the globals above are set and before the kernel is
        // launched.
        vignetteScript.invoke(0);

        Allocation in = getInPixelsAllocation();
        Allocation out = getOutPixelsAllocation();
        // Both allocations must hold four-byte unsigned pixels and must match in count,
        // dimensions, faces and mipmaps; otherwise RSRuntimeException is thrown before the kernel
        // runs.
        if (!in.getType().getElement().isCompatible(vignetteScript.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!out.getType().getElement().isCompatible(vignetteScript.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type inType = in.getType();
        Type outType = out.getType();
        if (inType.getCount() != outType.getCount() || inType.getX() != outType.getX()
                || inType.getY() != outType.getY() || inType.getZ() != outType.getZ()
                || inType.hasFaces() != outType.hasFaces() || inType.hasMipmaps() != outType.hasMipmaps()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        vignetteScript.forEach(1, in, out, null, null);
    }
}
